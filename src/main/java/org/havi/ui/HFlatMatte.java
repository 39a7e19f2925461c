/*
 * Matte holding one constant float value, 1 unless the constructor or setter supplies another.
 */
package org.havi.ui;

public class HFlatMatte implements HMatte
{
  private float m_data;


  public HFlatMatte()
  {
    setMatteData(1);
  }


  public HFlatMatte(float constantMatteScale)
  {
    setMatteData(constantMatteScale);
  }


  public float getMatteData()
  {
    return m_data;
  }


  public void setMatteData(float matteData)
  {
    m_data = matteData;
  }
}
