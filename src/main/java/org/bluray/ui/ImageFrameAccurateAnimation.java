/*
 * Builds an image-sequence animation whose frame order and timing come from a native object
 * reached through FAAManager under the id in m_id. The factory validates its arguments, copies the
 * image array and size, and registers the component with the current xlet's container. It then
 * creates the native object from the image count, size and play mode. prepareImages must run next:
 * it waits for every image to load, makes doubled copies when scaleFactor is 2, and hands the
 * resulting image ids to the native side in array order. paint asks the native side for the
 * current position and draws the local image at that index.
 */
package org.bluray.ui;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.FAAManager;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.awt.BDJBackdoor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class ImageFrameAccurateAnimation extends FrameAccurateAnimation {
   public static final int PLAY_REPEATING = 1;
   public static final int PLAY_ALTERNATING = 2;
   public static final int PLAY_ONCE = 3;
   private static final long serialVersionUID = -5556100724205894123L;
   /**
    * Caller's images, cloned in getInstance so later changes to the caller's array do not reach
    * this animation; indexed by the native position.
    */
   private Image[] m_images = null;
   /**
    * Same length as m_images; entries stay null until prepareImages fills them for scaleFactor 2,
    * so at that scale paint draws nothing before preparing.
    */
   private Image[] m_scaledimages = null;
   /**
    * Set only by prepareImages; startImp checks it but still starts when it is false.
    */
   private boolean m_prepared = false;
   private Dimension m_size = null;
   private final boolean DEBUG = RegistryHelper.isDumpFAACommand();

   /**
    * Checks run in a fixed order, so a null images, size or params raises NullPointerException
    * before any other check. repeatCount, when given, needs one non-negative entry per image: with
    * three images {1, 0, 2} passes, while {1, 2} and {1, -1, 2} fail. The native object is created
    * only after every check has passed.
    */
   public static ImageFrameAccurateAnimation getInstance(Image[] images, Dimension size, AnimationParameters params, int playmode) throws NullPointerException, IllegalArgumentException {
      if (images != null && size != null && params != null) {
         if (images.length == 0) {
            throw new IllegalArgumentException("zero image count in param to ImageFrameAccurateAnimation.getInstance()");
         } else if (params.scaleFactor != 1 && params.scaleFactor != 2) {
            throw new IllegalArgumentException("the scaleFactor is neither 1 or 2");
         } else {
            for(int i = 0; i < images.length; ++i) {
               if (images[i] == null) {
                  throw new NullPointerException("null pointer in images param to ImageFrameAccurateAnimation.getInstance()");
               }
            }

            if (params.repeatCount != null) {
               if (images.length != params.repeatCount.length) {
                  throw new IllegalArgumentException("images and params.repeatCount have differenct size");
               }

               for(int i = 0; i < params.repeatCount.length; ++i) {
                  if (params.repeatCount[i] < 0) {
                     throw new IllegalArgumentException("params.repeatCount contains value less than zero");
                  }
               }
            }

            if (playmode != PLAY_REPEATING && playmode != PLAY_ALTERNATING && playmode != PLAY_ONCE) {
               throw new IllegalArgumentException("unsupported playmode");
            } else if (params.threadPriority >= 1 && params.threadPriority <= 10) {
               ImageFrameAccurateAnimation animation = new ImageFrameAccurateAnimation();
               MainXletContext.getCurrentContext().getFAAContainer().addFAAObject(animation);
               animation.setSize(size.width, size.height);
               animation.m_images = images.clone();
               animation.m_scaledimages = new Image[images.length];
               animation.m_params = FrameAccurateAnimation.cloneAnimationParameters(params);
               animation.m_size = (Dimension)size.clone();
               animation.m_cachedThreadPriority = params.threadPriority;
               int width = animation.m_size.width;
               int height = animation.m_size.height;
               int imageCount = images.length;
               // The native object learns only the count, size, mode and video lock here; the
               // actual image ids arrive later through prepareImages.
               animation.m_id = FAAManager.getInstance().createImageFAAObject(imageCount, width, height, playmode, params.lockedToVideo);
               if (params.repeatCount != null) {
                  FAAManager.getInstance().setRepeatCount(animation.m_id, animation.m_params.repeatCount);
               }

               if (animation.m_params.faaTimer != null) {
                  animation.resetStartStopTime(animation.m_params.faaTimer);
               }

               return animation;
            } else {
               throw new IllegalArgumentException("Invalid ThreadPriority!!");
            }
         }
      } else {
         throw new NullPointerException("null pointer in params to ImageFrameAccurateAnimation.getInstance()");
      }
   }

   private ImageFrameAccurateAnimation() {
      if (this.DEBUG) {
         BDJTrace.info("create ImageFrameAccurateAnimation");
      }

   }

   public AnimationParameters getAnimationParameters() {
      BDJAssert.doAssert(!this.m_destroyed);
      if (this.DEBUG) {
         BDJTrace.info("result = " + this.m_params);
      }

      return this.m_params;
   }

   /**
    * Returns a fresh array on each call, so callers cannot reorder the images that native
    * positions refer to.
    */
   public Image[] getImages() {
      BDJAssert.doAssert(!this.m_destroyed);
      if (this.DEBUG) {
         BDJTrace.info("result = " + this.m_images);
      }

      return this.m_images.clone();
   }

   public int getPlayMode() {
      BDJAssert.doAssert(!this.m_destroyed);
      int mode = FAAManager.getInstance().imageGetPlayMode(this.m_id);
      if (this.DEBUG) {
         BDJTrace.info("Mode = " + mode);
      }

      return mode;
   }

   public int getPosition() {
      BDJAssert.doAssert(!this.m_destroyed);
      int position = FAAManager.getInstance().imageGetPosition(this.m_id);
      if (this.DEBUG) {
         BDJTrace.info("id = " + this.m_id + ", position = " + position);
      }

      return position;
   }

   /**
    * The native buffer count has to equal the image count; otherwise this asserts and returns
    * without preparing anything. Each image is tracked under its own index, and waitForAll blocks
    * until all have loaded or failed, so the widths and heights read afterwards are real values.
    * An interrupt only prints the stack trace and carries on.
    */
   public void prepareImages() {
      BDJAssert.doAssert(!this.m_destroyed);
      if (this.m_images.length != FAAManager.getInstance().getBufferCount(this.m_id)) {
         BDJAssert.doAssert(false);
      } else {
         if (this.DEBUG) {
            BDJTrace.info("id = " + this.m_id + ", start preparing images...");
         }

         MediaTracker tracker = new MediaTracker(this);

         int i;
         for(i = 0; i < this.m_images.length; ++i) {
            tracker.addImage(this.m_images[i], i);
         }

         try {
            tracker.waitForAll();
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         for(i = 0; i < this.m_images.length; ++i) {
            tracker.removeImage(this.m_images[i], i);
         }

         int[] imageIds = new int[this.m_images.length];

         for(int index = 0; index < this.m_images.length; ++index) {
            int width = this.m_images[index].getWidth(null);
            int height = this.m_images[index].getHeight(null);
            // setSize runs once per image, so the component ends up sized to the last image: for a
            // last image of 100 by 50 that is 100 by 50 at scaleFactor 1 and 200 by 100 at
            // scaleFactor 2.
            if (this.m_params.scaleFactor == 1) {
               imageIds[index] = BDJBackdoor.getImageID(this.m_images[index]);
               this.setSize(width, height);
            } else if (this.m_params.scaleFactor == 2) {
               // Stretches the original over a double-size offscreen image; the native side then
               // receives the id of this copy, not of the original.
               this.m_scaledimages[index] = BDJBackdoor.createOffscreenImage(2 * width, 2 * height);
               Graphics graphics = this.m_scaledimages[index].getGraphics();
               graphics.drawImage(this.m_images[index], 0, 0, 2 * width, 2 * height, 0, 0, width, height, null);
               graphics.dispose();
               imageIds[index] = BDJBackdoor.getImageID(this.m_scaledimages[index]);
               this.setSize(2 * width, 2 * height);
            } else {
               BDJTrace.error("the scaleFactor is neither 1 or 2");
            }
         }

         // imageIds[i] belongs to m_images[i], so native position i maps to the same index that
         // paint reads.
         FAAManager.getInstance().imageSetImageIndices(this.m_id, imageIds);
         this.m_prepared = true;
         if (this.DEBUG) {
            BDJTrace.info("id = " + this.m_id + ", end preparing images");
         }

      }
   }

   public void setPlayMode(int mode) throws IllegalArgumentException {
      BDJAssert.doAssert(!this.m_destroyed);
      FAAManager.getInstance().imageSetPlayMode(this.m_id, mode);
      if (this.DEBUG) {
         BDJTrace.info("id = " + this.m_id + ", mode = " + mode);
      }

   }

   /**
    * Clamps out-of-range positions rather than rejecting them: with 5 images, -3 becomes 0 and 9
    * becomes 4.
    */
   public void setPosition(int position) {
      BDJAssert.doAssert(!this.m_destroyed);
      if (position < 0) {
         position = 0;
      } else if (position >= this.m_images.length) {
         position = this.m_images.length - 1;
      }

      FAAManager.getInstance().imageSetPosition(this.m_id, position);
      if (this.DEBUG) {
         BDJTrace.info("id = " + this.m_id + ", position = " + position);
      }

   }

   /**
    * Releases the native object, logging rather than throwing on failure, then drops both image
    * arrays. Once m_destroyed is set, the getters' assertions fail and paint only logs.
    */
   void destroyImp() {
      if (!FAAManager.getInstance().destroyFAAObject(this.m_id)) {
         BDJTrace.error("destroyFAAObject failed, id: " + this.m_id);
      }

      this.m_images = null;
      this.m_scaledimages = null;
      this.m_destroyed = true;
   }

   void startImp() {
      if (!this.m_prepared) {
         BDJTrace.error("imageFAA is not prepared");
      }

      super.startImp();
   }

   /**
    * Draws nothing while not animated. Otherwise the position comes from the native side and is
    * bounds-checked against the array matching scaleFactor, and the image is drawn at its own size
    * at the origin.
    */
   public void paint(Graphics graphics) {
      if (!this.m_destroyed && -1 != this.m_id) {
         if (!this.isAnimated()) {
            return;
         }

         int position = this.getPosition();
         Image image = null;
         if (this.m_params.scaleFactor == 1) {
            if (position >= 0 && position < this.m_images.length) {
               image = this.m_images[position];
            }
         } else if (position >= 0 && position < this.m_scaledimages.length) {
            image = this.m_scaledimages[position];
         }

         if (image != null) {
            int width = image.getWidth(null);
            int height = image.getHeight(null);
            graphics.drawImage(image, 0, 0, width, height, 0, 0, width, height, null);
         }
      } else {
         BDJTrace.info("FAA has been destroyed");
      }

   }
}
