/*
 * Provides an animation whose frames the application draws itself, one numbered frame at a time,
 * into a single offscreen image whose id is handed to a native FAAManager object. Each frame
 * follows a fixed order. startDrawing(n) waits for a free native buffer and returns a Graphics2D
 * on that image; drawing through it pushes command batches into m_commandBuffer via
 * SFAAPushCommandHandler; finishDrawing(n) passes the collected commands to the native side and
 * empties the buffer. Frame numbers must rise strictly, changing the bounds rebuilds the native
 * object at the new size, and getAnimationFrameTime maps a frame number to the current player's
 * media time.
 */
package org.bluray.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.DxHelper;
import com.cl.bdj.helper.FAAManager;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.BDJBackdoor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.media.Player;
import javax.media.Time;

public class SyncFrameAccurateAnimation extends FrameAccurateAnimation {
   private static final long serialVersionUID = -3793703944697351614L;
   private Image m_image;
   /**
    * Drawing commands collected since the last finishDrawing; only the first m_commandBufferSize
    * entries are valid, and the array grows by doubling in SFAAPushCommandHandler.
    */
   private int[] m_commandBuffer = new int[256];
   /**
    * Guards m_commandBuffer and m_commandBufferSize between the push handler and finishDrawing.
    */
   private Object m_commandBufferLock = new Object();
   private int m_commandBufferSize;
   private int m_numFrames;
   /**
    * Highest frame passed to finishDrawing and startDrawing; a new startDrawing needs a number
    * above both, and finishDrawing rejects numbers not above the finished one.
    */
   private long m_largestFinishedFrame = -1L;
   private long m_largestStartedFrame = -1L;
   /**
    * Frame opened by startDrawing and not yet finished, or -1; finishDrawing accepts only this
    * number.
    */
   private long m_frameToWait = -1L;
   private final boolean DEBUG = RegistryHelper.isDumpFAACommand();
   /**
    * Results of FAAManager.syncStartDrawing as startDrawing handles them: falling behind returns
    * null, a full buffer retries, failure throws, success returns graphics.
    */
   private static final int SYNCFAA_SATRTDRAWING_FALLBEHIND = -2;
   private static final int SYNCFAA_SATRTDRAWING_BUFFERFULL = -1;
   private static final int SYNCFAA_SATRTDRAWING_FAILED = 0;
   private static final int SYNCFAA_SATRTDRAWING_SUCCEEDED = 1;

   /**
    * repeatCount, when present, must be non-empty, free of negatives and hold at least one
    * positive value: {0, 2} passes, while {0, 0} and {} fail. Other rules are that lockedToVideo
    * is false, scaleFactor is 1 and threadPriority lies in 1 to 10. A null repeatCount gives the
    * native side a single count of 1.
    */
   public static SyncFrameAccurateAnimation getInstance(Dimension size, int numFrames, AnimationParameters params) throws NullPointerException, IllegalArgumentException {
      if (numFrames <= 0) {
         throw new IllegalArgumentException("Wrong Frame count");
      } else if (params == null) {
         throw new NullPointerException("AnimationParameters params == null");
      } else {
         if (params.repeatCount != null) {
            if (params.repeatCount.length == 0) {
               throw new IllegalArgumentException("length of repeatCount should not be 0 for SyncFrameAccurateAnimation");
            }

            int maxCount = 0;

            for(int i = 0; i < params.repeatCount.length; ++i) {
               int count = params.repeatCount[i];
               if (count < 0) {
                  throw new IllegalArgumentException("value in param.repeatCount[] < 0!!");
               }

               if (maxCount < count) {
                  maxCount = count;
               }
            }

            if (maxCount == 0) {
               throw new IllegalArgumentException("all value in param.repeatCount[] == 0!!");
            }
         }

         if (params.lockedToVideo) {
            throw new IllegalArgumentException("lockedToVideo can not be set to true for SyncFrameAccurateAnimation");
         } else if (params.scaleFactor != 1) {
            throw new IllegalArgumentException("unsupported scaleFactor");
         } else if (params.threadPriority >= 1 && params.threadPriority <= 10) {
            SyncFrameAccurateAnimation animation = new SyncFrameAccurateAnimation();
            MainXletContext.getCurrentContext().getFAAContainer().addFAAObject(animation);
            animation.setSize(size.width, size.height);
            int width = size.width;
            int height = size.height;
            animation.init(numFrames, width, height);
            animation.m_size = size;
            animation.m_numFrames = numFrames;
            animation.m_params = FrameAccurateAnimation.cloneAnimationParameters(params);
            animation.m_cachedThreadPriority = params.threadPriority;
            if (params.repeatCount != null) {
               FAAManager.getInstance().setRepeatCount(animation.m_id, animation.m_params.repeatCount);
            } else {
               FAAManager.getInstance().setRepeatCount(animation.m_id, new int[]{1});
            }

            if (animation.m_params.faaTimer != null) {
               animation.resetStartStopTime(animation.m_params.faaTimer);
            }

            return animation;
         } else {
            throw new IllegalArgumentException("Invalid ThreadPriority!!");
         }
      }
   }

   private SyncFrameAccurateAnimation() {
   }

   /**
    * Closes the frame opened by startDrawing, including one that returned null because it fell
    * behind. m_frameToWait is cleared before the ordering check, so a rejected number still ends
    * the pending frame. Handing the commands to the native side and resetting the size share the
    * lock, so a batch pushed at the same time lands wholly in this frame or wholly in the next.
    */
   public boolean finishDrawing(long frameNumber) throws IllegalArgumentException {
      BDJAssert.doAssert(!this.m_destroyed);
      if (frameNumber != this.m_frameToWait) {
         throw new IllegalArgumentException("incorrect frameNumber: " + frameNumber + ", m_frameToWait: " + this.m_frameToWait);
      } else {
         this.m_frameToWait = -1L;
         if (this.m_largestFinishedFrame >= frameNumber) {
            throw new IllegalArgumentException("wrong frame number: " + frameNumber);
         } else {
            this.m_largestFinishedFrame = frameNumber;
            if (this.m_id == -1) {
               if (this.DEBUG) {
                  BDJTrace.info("id = -1, return false");
               }

               return false;
            } else {
               if (this.DEBUG) {
                  String message = "finishDrawing commandBufferSize: " + this.m_commandBufferSize + ", commands: ";

                  for(int i = 0; i < this.m_commandBufferSize; ++i) {
                     message = message + this.m_commandBuffer[i] + ", ";
                  }

                  BDJTrace.info(message);
               }

               boolean result;
               synchronized(this.m_commandBufferLock) {
                  result = FAAManager.getInstance().syncFinishDrawing(this.m_id, frameNumber, this.m_commandBuffer, this.m_commandBufferSize);
                  this.m_commandBufferSize = 0;
               }

               if (this.DEBUG) {
                  BDJTrace.info("frameNumber = " + frameNumber + ", result = " + result);
               }

               Thread.yield();
               return result;
            }
         }
      }
   }

   /**
    * Update areas are only logged; the result is exactly that of the one-argument form.
    */
   public boolean finishDrawing(long frameNumber, Rectangle[] updateAreas) throws IllegalArgumentException {
      boolean result = this.finishDrawing(frameNumber);
      if (this.DEBUG) {
         for(int i = 0; i < updateAreas.length; ++i) {
            BDJTrace.info("UpdateArea<" + i + ">:" + updateAreas[i]);
         }

         BDJTrace.info("frameNumber:" + frameNumber + ", result = " + result);
      }

      return result;
   }

   /**
    * Returns null without a native object or a playing player, and throws when not animated or
    * when faaTimer is null.
    */
   public Time getAnimationFrameTime(long frameNumber) throws IllegalStateException {
      BDJAssert.doAssert(!this.m_destroyed);
      if (this.m_id == -1) {
         if (this.DEBUG) {
            BDJTrace.info("id = -1, return null");
         }

         return null;
      } else {
         Player player = this.getCurrentPlayingPlayer();
         if (player == null) {
            return null;
         } else if (!this.isAnimated()) {
            throw new IllegalStateException("getAnimationFrameTime() called when the animation is not started");
         } else if (this.m_params.faaTimer == null) {
            throw new IllegalStateException("getAnimationFrameTime() called when the animation does not have a valid start time");
         } else {
            // With a frame rate of 24, frameDuration is about 41.7 million ns. With 10 completed
            // frames the last completed is 9, so frame 12 maps to the player's media time plus
            // three durations and frame 7 to two durations before it.
            long frameDuration = (long)(1.0E9F / this.getFrameRate());
            long lastCompletedFrame = this.getCompletedFrameCount() - 1L;
            long nanoseconds = player.getMediaNanoseconds() + (frameNumber - lastCompletedFrame) * frameDuration;
            if (this.DEBUG) {
               BDJTrace.info("result = " + nanoseconds);
            }

            return new Time(nanoseconds);
         }
      }
   }

   public void paint(Graphics graphics) {
      if (!this.m_destroyed && -1 != this.m_id) {
         if (!this.isAnimated()) {
            return;
         }

         if (this.m_image != null) {
            int width = this.m_image.getWidth(null);
            int height = this.m_image.getHeight(null);
            graphics.drawImage(this.m_image, 0, 0, width, height, 0, 0, width, height, null);
         }

      } else {
         BDJTrace.info("FAA has been destroyed");
      }
   }

   /**
    * The native object is rebuilt only when it exists and the rectangle actually changes; the new
    * width and height size the new offscreen image.
    */
   public void setBounds(int x, int y, int width, int height) {
      if (this.m_id != -1 && !this.getBounds().equals(new Rectangle(x, y, width, height))) {
         this.destroyImp();
         this.reSetupFAA(width, height);
      }

      super.setBounds(x, y, width, height);
   }

   /**
    * Requires frameNumber to be at least 0 and above both the largest started and finished frames,
    * otherwise it throws. m_largestStartedFrame is updated before the native call, so a frame that
    * fell behind or failed cannot be started again.
    */
   public Graphics2D startDrawing(long frameNumber) throws IllegalArgumentException {
      if (frameNumber >= 0L && this.m_largestFinishedFrame < frameNumber && this.m_largestStartedFrame < frameNumber) {
         BDJAssert.doAssert(!this.m_destroyed);
         this.m_largestStartedFrame = frameNumber;
         if (this.m_id != -1 && this.m_image != null) {
            int bufferFullCount = 0;

            // Retries every 10 ms for as long as the native side reports a full buffer; interrupts
            // are ignored and the loop continues.
            while(true) {
               int result = FAAManager.getInstance().syncStartDrawing(this.m_id, frameNumber);
               if (result == SYNCFAA_SATRTDRAWING_BUFFERFULL) {
                  ++bufferFullCount;
                  if (this.DEBUG) {
                     BDJTrace.info("Buffer full!!");
                  }

                  try {
                     Thread.sleep(10L);
                  } catch (InterruptedException e) {
                  }
               } else {
                  if (result == SYNCFAA_SATRTDRAWING_FALLBEHIND) {
                     if (this.DEBUG) {
                        BDJTrace.info("frameNumber = " + frameNumber + ", result = " + 0 + ", return null");
                     }

                     // The frame is still recorded, so the caller must close it with finishDrawing
                     // even though nothing was drawn.
                     this.m_frameToWait = frameNumber;
                     return null;
                  }

                  if (result == SYNCFAA_SATRTDRAWING_FAILED) {
                     throw new IllegalArgumentException("start drawing failed!!");
                  }

                  Thread.yield();
                  if (this.DEBUG) {
                     BDJTrace.info("frameNumber = " + frameNumber + ", result = " + result);
                  }

                  this.m_frameToWait = frameNumber;
                  // Drawing on the returned graphics is routed to SFAAPushCommandHandler, and
                  // clearRect starts each frame from a cleared image.
                  Graphics2D graphics = (Graphics2D)BDJBackdoor.createSFAAGraphics(this.m_image, new SFAAPushCommandHandler());
                  graphics.clearRect(0, 0, this.m_image.getWidth(null), this.m_image.getHeight(null));
                  return graphics;
               }
            }
         } else {
            if (this.DEBUG) {
               BDJTrace.info("id = -1 or image is null, return null");
            }

            return null;
         }
      } else {
         throw new IllegalArgumentException("wrong frame number");
      }
   }

   /**
    * Creates the offscreen image first, then the native object from that image's id. m_id must be
    * -1 on entry, which is why reSetupFAA resets it. Example buffer counts: 3 frames give 3 and 25
    * frames give 10.
    */
   private void init(int numFrames, int width, int height) {
      BDJAssert.doAssert(!this.m_destroyed);
      this.m_image = BDJBackdoor.createOffscreenImage(width, height);
      int imageId = BDJBackdoor.getImageID(this.m_image);
      if (this.m_id != -1) {
         BDJAssert.doAssert(false, "SyncFrameAccurateAnimation already initialized");
      } else {
         // the native side buffers at most 10 frames
         int bufferCount = numFrames > 10 ? 10 : numFrames;
         this.m_id = FAAManager.getInstance().createSyncFAAObject(imageId, bufferCount, width, height);
      }

   }

   /**
    * Clears the m_destroyed and m_id values left by destroyImp so init proceeds. It then reapplies
    * the stored repeat counts, or {1}, and the start and stop time from faaTimer to the new
    * object.
    */
   private void reSetupFAA(int width, int height) {
      this.m_destroyed = false;
      this.m_id = -1;
      this.init(this.m_numFrames, width, height);
      if (this.m_params.repeatCount != null) {
         FAAManager.getInstance().setRepeatCount(this.m_id, this.m_params.repeatCount);
      } else {
         FAAManager.getInstance().setRepeatCount(this.m_id, new int[]{1});
      }

      if (this.m_params.faaTimer != null) {
         this.resetStartStopTime(this.m_params.faaTimer);
      }

   }

   /**
    * Skips the native call when no object exists; any exception is printed rather than thrown.
    */
   void destroyImp() {
      try {
         if (-1 != this.m_id) {
            if (!FAAManager.getInstance().destroyFAAObject(this.m_id)) {
               BDJTrace.error("destroyFAAObject failed, id: " + this.m_id);
            }
         }

         this.m_destroyed = true;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Receives command batches from the graphics created in startDrawing and appends them to the
    * outer object's buffer.
    */
   class SFAAPushCommandHandler implements DxHelper.PushCommandHandler {
      public void pushCommand(int[] commands) {
         if (SyncFrameAccurateAnimation.this.DEBUG) {
            String message = "SFAAPushCommandHandler newCommands: " + commands.length + ", commands: ";

            for(int i = 0; i < commands.length; ++i) {
               message = message + commands[i] + ", ";
            }

            BDJTrace.info(message);
         }

         // Each single batch is expected to be under 256 entries, while the buffer as a whole may
         // grow past that.
         BDJAssert.doAssert(commands.length < 256, "newCommand length is too long");
         synchronized(SyncFrameAccurateAnimation.this.m_commandBufferLock) {
            int requiredSize = SyncFrameAccurateAnimation.this.m_commandBufferSize + commands.length;
            int newCapacity;
            // Grows to double the length, or to the exact size needed when doubling is not enough:
            // a 256-entry buffer holding 200 that receives a batch of 100 needs 300 and grows to
            // 512.
            if (requiredSize > SyncFrameAccurateAnimation.this.m_commandBuffer.length) {
               newCapacity = SyncFrameAccurateAnimation.this.m_commandBuffer.length * 2;
               if (requiredSize > newCapacity) {
                  newCapacity = requiredSize;
               }

               int[] newBuffer = new int[newCapacity];
               System.arraycopy(SyncFrameAccurateAnimation.this.m_commandBuffer, 0, newBuffer, 0, SyncFrameAccurateAnimation.this.m_commandBufferSize);
               SyncFrameAccurateAnimation.this.m_commandBuffer = newBuffer;
            }

            System.arraycopy(commands, 0, SyncFrameAccurateAnimation.this.m_commandBuffer, SyncFrameAccurateAnimation.this.m_commandBufferSize, commands.length);
            SyncFrameAccurateAnimation.this.m_commandBufferSize += commands.length;
         }
      }
   }
}
