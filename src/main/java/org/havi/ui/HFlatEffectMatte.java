/*
 * Matte holding an array of matte values plus animation settings: delay, play mode, repeat count
 * and position. start and stop only toggle the flag that isAnimated reports; nothing here advances
 * the position.
 */
package org.havi.ui;

public class HFlatEffectMatte implements HMatte, HAnimateEffect
{
  private int m_position;
  private int m_delay;
  private int m_repeatCount;
  private int m_mode;
  private boolean m_isRunning = false;
  private float[] m_data = null;


  public HFlatEffectMatte()
  {
    // init
    m_isRunning = false;
    m_position = 0;
    m_repeatCount = REPEAT_INFINITE;
    m_delay = 1;
    m_mode = PLAY_REPEATING;
  }


  public HFlatEffectMatte(float[] data)
  {
    this();
    setMatteData(data);
  }


  public int getDelay()
  {
    return m_delay;
  }


  public float[] getMatteData()
  {
    return m_data;
  }


  public int getPlayMode()
  {
    return m_mode;
  }


  public int getPosition()
  {
    return m_position;
  }


  public int getRepeatCount()
  {
    return m_repeatCount;
  }


  public boolean isAnimated()
  {
    return m_isRunning;
  }


  public void setDelay(int delay)
  {
    // Delays below 1 are raised to 1.
    if (delay < 1)
    {
      delay = 1;
    }

    m_delay = delay;
  }


  public void setMatteData(float[] data)
  {
    m_data = data;
  }


  public void setPlayMode(int mode)
  {
    // Only the alternating and repeating modes are accepted.
    if (mode != PLAY_ALTERNATING && mode != PLAY_REPEATING)
    {
      throw new IllegalArgumentException();
    }

    m_mode = mode;
  }


  /**
   * Ignored while no data is set; otherwise clamped to the array, so a length of 5 turns 9 into 4
   * and -3 into 0. An empty array gives -1.
   */
  public void setPosition(int pos)
  {
    if (m_data == null)
    {
      return;
    }

    if (pos < 0)
    {
      pos = 0;
    }

    if (pos >= m_data.length)
    {
      pos = m_data.length - 1;
    }

    m_position = pos;
  }


  public void setRepeatCount(int count)
  {
    // The count must be positive or REPEAT_INFINITE.
    if (count <= 0 && count != REPEAT_INFINITE)
    {
      throw new IllegalArgumentException();
    }

    m_repeatCount = count;
  }


  public void start()
  {
    m_isRunning = true;
  }


  public void stop()
  {
    m_isRunning = false;
  }
}
