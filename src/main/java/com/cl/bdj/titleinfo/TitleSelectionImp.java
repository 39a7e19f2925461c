/*
 * Implements the Blu-ray title context. Its presentation state is not kept in this object but read
 * and written through BDJAppManager.getTitleSelectState and setTitleSelectState. Public calls
 * check a permission, reject a destroyed context and then, for selection or stopping, post a
 * system event on BDJEventQueue. That event calls the native title helper and reports the outcome
 * to registered listeners through sendServiceContextEvent. Title selection moves the state from
 * PRESENTING to PRESENTATION_PENDING, and the queued event sets it back to PRESENTING if the
 * native call fails. Stopping sets NOT_PRESENTING at once, and the native stop runs later on the
 * queue.
 */
package com.cl.bdj.titleinfo;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJSystemEventObject;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.media.PlayerManager;
import com.cl.bdj.security.BDJSecurityManager;
import com.cl.bdj.util.BDJListenerContainer;
import com.cl.bdj.util.BDJTrace;
import com.cl.bdj.util.StringUtil;

import java.util.EventListener;
import java.util.LinkedList;

import javax.media.ClockStartedError;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.selection.InvalidServiceComponentException;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.PresentationTerminatedEvent;
import javax.tv.service.selection.SelectPermission;
import javax.tv.service.selection.SelectionFailedEvent;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContextDestroyedEvent;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.service.selection.ServiceContextPermission;

import org.bluray.media.InvalidPlayListException;
import org.bluray.media.PlayListChangeControl;
import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

/**
 * Holds only the listener container, so every instance shares one state, the one held by
 * BDJAppManager.
 */
public class TitleSelectionImp implements TitleContext {
   /**
    * Public state codes compared against BDJAppManager.getTitleSelectState(), and stored with
    * setTitleSelectState.
    */
   public static final int NOT_PRESENTING = 1;

   public static final int PRESENTATION_PENDING = 2;

   public static final int PRESENTING = 3;

   public static final int DESTROYED = 4;

   public static final int ERROR = -1;

   /**
    * Marks that no playlist was chosen. BDJSelectTitleEvent then calls setDefaultPlayList instead
    * of setNextAutoplayPlaylist. It differs from -1, which a locator returns when it has no
    * playlist.
    */
   private static final int INVALID = -2;
   
   private static final boolean DEBUG = RegistryHelper.isDebugLogEnabled();

   /**
    * Receives every ServiceContextEvent sent by sendServiceContextEvent; delivery goes through
    * BDJServiceContextListeners.iterate.
    */
   private BDJServiceContextListeners m_stateListeners = new BDJServiceContextListeners();

   /**
    * Synchronized on this, like removeListener and stopHelper, so it also waits while selectHelper
    * holds the monitor.
    */
   public synchronized void addListener(ServiceContextListener listener) {
      if (DESTROYED == BDJAppManager.getInstance().getTitleSelectState()) {
         throw new IllegalStateException("the ServiceContext has already destroyed");
      }

      if (null == listener) {
         throw new NullPointerException("listener is null!");
      }

      m_stateListeners.put(listener);
   }

   public void destroy() throws SecurityException {

      // The permission is checked before the state, so a caller without permission gets
      // SecurityException even on a destroyed context.
      BDJSecurityManager.getInstance().checkPermission(new ServiceContextPermission("destroy", "own"));

      if (BDJAppManager.getInstance().getTitleSelectState() == DESTROYED) {
         // As described in the API documentation for this method, nothing
         // needs to be done if this ServiceContext has already been
         // destroyed.
         return;
      }

      // stopHelper throws once the state is DESTROYED, so the stop has to be posted before the
      // state changes to DESTROYED.
      if ((PRESENTING == BDJAppManager.getInstance().getTitleSelectState())
            || (PRESENTATION_PENDING == BDJAppManager.getInstance().getTitleSelectState())) {
         stopHelper();
      }
      BDJAppManager.getInstance().setTitleSelectState(DESTROYED);

      // Listeners are called on the calling thread, after the state is already DESTROYED.
      sendServiceContextEvent(new ServiceContextDestroyedEvent(this));
   }

   /**
    * Runs on the system event queue after stopHelper has already set NOT_PRESENTING.
    */
   private static class BDJTitleContextStopEvent implements BDJSystemEventObject {

      TitleSelectionImp m_oTitleContext = null;

      public BDJTitleContextStopEvent(TitleSelectionImp titleContext) {
         m_oTitleContext = titleContext;
      }

      public void callEvent() {
         int ret = BDJTitleInfoHelper.stopTitleOfPDVD();
         // Any native result other than -1 is treated as a completed stop and reported with reason
         // code 5; a result of -1 sends no event.
         if (ret != -1) {
            PresentationTerminatedEvent evt = new PresentationTerminatedEvent(m_oTitleContext, 5);
            m_oTitleContext.sendServiceContextEvent(evt);
         }
      }

      /**
       * Clears the reference to the context held by this event.
       */
      public void release() {
         m_oTitleContext = null;
      }
   }

   /**
    * Builds a new TitleImp from the native current title number on each call, so two calls return
    * different objects for the same title.
    */
   public Service getService() {
      if (DESTROYED == BDJAppManager.getInstance().getTitleSelectState()) {
         throw new IllegalStateException("the ServiceContext has already destroyed");
      }

      if (PRESENTING != BDJAppManager.getInstance().getTitleSelectState()) {
         // As described in the API documentation, ServiceContext.getService()
         // returns null when there is no Service present.
         return null;
      }

      int titleNumber = BDJTitleInfoHelper.getCurrentTitleNumberFromC();
      TitleImp service = new TitleImp(titleNumber);

      return service;
   }

   public ServiceContentHandler[] getServiceContentHandlers() throws SecurityException {

      BDJSecurityManager.getInstance().checkPermission(
            new ServiceContextPermission("getServiceContentHandlers", "own"));

      int state = BDJAppManager.getInstance().getTitleSelectState();
      if (DESTROYED == state) {
         throw new IllegalStateException("the ServiceContext has already destroyed");
      }

      if ((NOT_PRESENTING == state) || (PRESENTATION_PENDING == state)) {
         // No content handlers exist while nothing is being presented, so an
         // empty array is returned.
         return new ServiceContentHandler[0];
      }

      // The array is returned as is, because BasicPlayer is assignable to ServiceContentHandler;
      // both null and empty results become a new empty array.
      BasicPlayer[] contentHandlers = PlayerManager.getInstance().getActivePlayer(1);
      if ((null == contentHandlers) || (0 == contentHandlers.length)) {
         return new ServiceContentHandler[0];
      } else {
         return contentHandlers;
      }
   }

   /**
    * Removing a listener that was never added is left to BDJListenerContainer.remove.
    */
   public synchronized void removeListener(ServiceContextListener listener) {
      if (DESTROYED == BDJAppManager.getInstance().getTitleSelectState()) {
         throw new IllegalStateException("the ServiceContext has already destroyed");
      }

      if (null == listener) {
         throw new NullPointerException("listener is null!");
      }

      m_stateListeners.remove(listener);
   }

   public void select(Locator[] componentList) throws InvalidLocatorException, InvalidServiceComponentException,
         SecurityException {
      // Every locator must pass its own SelectPermission check before the destroyed-state check is
      // made.
      BDJSecurityManager securityMan = BDJSecurityManager.getInstance();

      for (int i = 0; i < componentList.length; i++) {
         securityMan.checkPermission(new SelectPermission(componentList[i], "own"));
      }

      if (DESTROYED == BDJAppManager.getInstance().getTitleSelectState()) {
         throw new IllegalStateException("the ServiceContext has already destroyed");
      }

      if (null == componentList) {
         throw new NullPointerException();
      }

      // All entries are converted before any selection starts, so a single non-BDLocator entry
      // rejects the whole call with nothing changed.
      BDLocator[] locatorList = new BDLocator[componentList.length];
      for (int i = 0; i < componentList.length; i++) {
         if (!(componentList[i] instanceof BDLocator)) {
            throw new InvalidLocatorException(componentList[i]);
         }

         locatorList[i] = (BDLocator) componentList[i];
      }

      // One locator: without a title number it switches playlists on the active player; otherwise
      // it selects the title.
      if (1 == locatorList.length) {
         int titleNumber = locatorList[0].getTitleNumber();
         int playlistID = locatorList[0].getPlayListId();
         if (-1 == titleNumber) {
            if (-1 == playlistID) {
               throw new InvalidLocatorException(locatorList[0]);
            }

            int itemID = locatorList[0].getPlayItemId();
            // A locator that names components must also name a play item; with tags but item -1 it
            // is rejected.
            if (null != locatorList[0].getComponentTags()) {
               if (-1 == itemID) {
                  throw new InvalidLocatorException(locatorList[0]);
               }
            }

            // Playlist, clock and locator failures are all reported as InvalidLocatorException for
            // this locator.
            try {
               selectSIElement(locatorList[0]);
            } catch (InvalidPlayListException e1) {
               throw new InvalidLocatorException(locatorList[0]);
            } catch (ClockStartedError e1) {
               throw new InvalidLocatorException(locatorList[0]);
            } catch (InvalidLocatorException e1) {
               throw new InvalidLocatorException(locatorList[0]);
            }
         } else {
            // Reselecting the current title passes restart false. A locator without a playlist
            // gives -1, which is not INVALID, so callEvent passes -1 to setNextAutoplayPlaylist
            // rather than choosing the default.
            if (BDJTitleInfoHelper.getCurrentTitleNumberFromC() == titleNumber) {
               selectHelper(titleNumber, false, playlistID);
            } else {
               selectHelper(titleNumber, true, playlistID);
            }
         }
      } else {
         // Several locators: each must have the same playlist and play item as the first. For
         // example, playlist 3 item 0 followed by playlist 3 item 1 fails on the second locator.
         int playlistNumber = locatorList[0].getPlayListId();
         int itemNumber = locatorList[0].getPlayItemId();

         for (int i = 1; i < locatorList.length; i++) {
            int curPlaylistNumber = locatorList[i].getPlayListId();
            int curItemNumber = locatorList[i].getPlayItemId();

            if ((playlistNumber != curPlaylistNumber) || (itemNumber != curItemNumber)) {
               throw new InvalidServiceComponentException(locatorList[i]);
            }
         }

         // One slot per stream kind, with -1 meaning unset. The same kind appearing twice, in one
         // locator or across several, is rejected. Tags with any other prefix are ignored.
         int audio1 = -1;
         int audio2 = -1;
         int video1 = -1;
         int video2 = -1;
         int pg = -1;

         for (int i = 0; i < locatorList.length; i++) {
            String[] tags = locatorList[i].getComponentTags();

            if (null != tags) {
               for (int j = 0; j < tags.length; j++) {
                  if (tags[j].startsWith("A1:")) {
                     if (-1 != audio1) {
                        throw new InvalidLocatorException(locatorList[i]);
                     } else {
                        // The text after "A1:" must be a decimal number, otherwise
                        // Integer.parseInt throws NumberFormatException; the same applies to each
                        // prefix below.
                        audio1 = Integer.parseInt(tags[j].substring(3));
                     }
                  } else if (tags[j].startsWith("A2:")) {
                     if (-1 != audio2) {
                        throw new InvalidLocatorException(locatorList[i]);
                     } else {
                        audio2 = Integer.parseInt(tags[j].substring(3));
                     }
                  } else if (tags[j].startsWith("V1:")) {
                     if (-1 != video1) {
                        throw new InvalidLocatorException(locatorList[i]);
                     } else {
                        video1 = Integer.parseInt(tags[j].substring(3));
                     }
                  } else if (tags[j].startsWith("V2:")) {
                     if (-1 != video2) {
                        throw new InvalidLocatorException(locatorList[i]);
                     } else {
                        video2 = Integer.parseInt(tags[j].substring(3));
                     }
                  } else if (tags[j].startsWith("P:")) {
                     if (-1 != pg) {
                        throw new InvalidLocatorException(locatorList[i]);
                     } else {
                        // Parsed as a long and then narrowed to int, so values outside the int
                        // range wrap instead of failing.
                        pg = (int) Long.parseLong(tags[j].substring(2));
                     }
                  }
               }

            }
         }

         BDLocator locator = null;

         // The tags are rebuilt in the fixed order A1, A2, V1, V2, P, each value through
         // StringUtil.toZeroPadString with width 3, whatever order the caller used.
         LinkedList list = new LinkedList();

         if (-1 != audio1) {
            list.add("A1:" + StringUtil.toZeroPadString(audio1, 3));
         }

         if (-1 != audio2) {
            list.add("A2:" + StringUtil.toZeroPadString(audio2, 3));
         }

         if (-1 != video1) {
            list.add("V1:" + StringUtil.toZeroPadString(video1, 3));
         }

         if (-1 != video2) {
            list.add("V2:" + StringUtil.toZeroPadString(video2, 3));
         }

         if (-1 != pg) {
            list.add("P:" + StringUtil.toZeroPadString(pg, 3));
         }

         // Copies the raw LinkedList into the String array that the BDLocator constructor takes.
         String[] componentTagList = new String[list.size()];
         for (int i = 0; i < list.size(); i++) {
            componentTagList[i] = (String) list.get(i);
         }

         try {
            // The merged locator has no disc id, title -1 and mark -1, with the playlist and item
            // taken from the first locator, so selectSIElement only changes streams within that
            // playlist.
            locator = new BDLocator((String) null, -1, playlistNumber, itemNumber, -1, componentTagList);
            
            BDJTrace.info("before selectSIElement");
            
            selectSIElement(locator);
         } catch (org.davic.net.InvalidLocatorException e) {
            throw new InvalidServiceComponentException(locator);
         } catch (InvalidPlayListException e) {
            throw new InvalidServiceComponentException(locator);
         } catch (ClockStartedError e) {
            throw new InvalidServiceComponentException(locator);
         } catch (InvalidLocatorException e) {
            throw new InvalidServiceComponentException(locator);
         }
      }
   }

   public void select(Service service) throws SecurityException {
      BDJSecurityManager.getInstance().checkPermission(new SelectPermission(service.getLocator(), "own"));

      if (DESTROYED == BDJAppManager.getInstance().getTitleSelectState()) {
         throw new IllegalStateException("the ServiceContext has already destroyed");
      }
      
      if(BDJAppManager.getInstance().getTitleSelectState() == DESTROYED){
         return;   
      }
      
      // Only TitleImp is supported; any other Service implementation fails with
      // ClassCastException.
      TitleImp bdService = (TitleImp) service;
      int currentTitleNumber = BDJTitleInfoHelper.getCurrentTitleNumberFromC();
      int selectNumber = bdService.getServiceNumber();
      
      int defaultPlaylistID = INVALID;
      
      // An explicit playlist is used only if the title has playlists and a playlist number above
      // -1; otherwise INVALID makes the event select the default playlist.
      if((null != bdService.getPlayLists()) && (0 != bdService.getPlayLists().length))
      {
         if (-1 < bdService.getPlaylistNumber())
         {
            defaultPlaylistID = bdService.getPlaylistNumber();
         }
      }
      // Selecting the title already playing does not restart it.
      if (currentTitleNumber == selectNumber) {
         
         selectHelper(selectNumber, false, defaultPlaylistID);
      } else {
         selectHelper(selectNumber, true, defaultPlaylistID);
      }
   }

   /**
    * Used by both queued event classes; listeners run on whichever thread calls this.
    */
   public void sendServiceContextEvent(ServiceContextEvent event) {
      m_stateListeners.process(event);
   }

   /**
    * Unlike select(Service), the playlist number is used without first checking getPlayLists.
    */
   public void start(Title title, boolean restart) throws SecurityException {
      BDJSecurityManager.getInstance().checkPermission(new SelectPermission(title.getLocator(), "own"));

      if (DESTROYED == BDJAppManager.getInstance().getTitleSelectState()) {
         throw new IllegalStateException("the ServiceContext has already destroyed");
      }

      TitleImp bdService = (TitleImp) title;
      int selectNumber = bdService.getServiceNumber();
      
      int defaultPlaylistID = INVALID;
      int currentTitleNumber = BDJTitleInfoHelper.getCurrentTitleNumberFromC();
      if (-1 < bdService.getPlaylistNumber())
      {
         defaultPlaylistID = bdService.getPlaylistNumber();
      }

      // The restart flag is honoured only for the current title; any other title is always started
      // from the beginning.
      if (currentTitleNumber == selectNumber) {
         selectHelper(selectNumber, restart, defaultPlaylistID);
      } else {
         selectHelper(selectNumber, true, defaultPlaylistID);
      }
   }

   public void stop() throws SecurityException {
      BDJSecurityManager.getInstance().checkPermission(new ServiceContextPermission("stop", "own"));
      
      if (DESTROYED == BDJAppManager.getInstance().getTitleSelectState()) {
         throw new IllegalStateException("the ServiceContext has already destroyed");
      }
      
      // Only PRESENTING, or ERROR, reaches stopHelper; a stop requested while a selection is
      // pending is ignored.
      if ((NOT_PRESENTING == BDJAppManager.getInstance().getTitleSelectState())
            || (PRESENTATION_PENDING == BDJAppManager.getInstance().getTitleSelectState())) {
         if (DEBUG) {
            BDJTrace.trace("stop ingored, the current state is: " + BDJAppManager.getInstance().getTitleSelectState());
         }
      } else {
         stopHelper();
      }
   }

   /**
    * Assumes every event passed to process is a ServiceContextEvent; anything else fails with
    * ClassCastException.
    */
   private static class BDJServiceContextListeners extends BDJListenerContainer {

      public void iterate(EventListener listener, Object event) {
         ServiceContextEvent ctxEvent = (ServiceContextEvent) event;
         ((ServiceContextListener) listener).receiveServiceContextEvent(ctxEvent);
      }
   }

   // Helper method - should be called with no locks
   private int selectHelper(int titleNumber, boolean restartFlag, int playlistID) {
      // Title 65534 is refused before any lock is taken when isResumeStateAvailable reports false.
      // The method returns 0 when the selection failed and 1 when the event was posted.
      if ((titleNumber == 65534) && (!BDJTitleInfoHelper.isResumeStateAvailable())) {
         BDJTrace.error("resume title failed, the resume state is not available (it's available only after call title)");
         sendServiceContextEvent(new SelectionFailedEvent(this, 1));
         return 0;
      }

      // The monitor on this is held for the whole block, including the wait on ChangingDiscLock,
      // so addListener, removeListener and stopHelper block until the disc change ends.
      synchronized (this) {
         if (DESTROYED == BDJAppManager.getInstance().getTitleSelectState()) {
            throw new IllegalStateException("the ServiceContext has already destroyed");
         }
         
         if (BDJAppManager.isChangingDisc) {
            synchronized (BDJAppManager.ChangingDiscLock) {
               try {
                  // the disc may have arrived since the check
                  if (BDJAppManager.isChangingDisc) {
                     // An interruption is swallowed, and selection goes on as if the disc change
                     // had finished.
                     BDJAppManager.ChangingDiscLock.wait();
                  }
               } catch (InterruptedException e) {
               }
            }
         }

         // Setting PRESENTATION_PENDING before posting makes a second concurrent selection fall
         // through to SelectionFailedEvent. The caller then blocks in waitForEventStart while
         // still holding the monitor.
         if (BDJAppManager.getInstance().getTitleSelectState() == PRESENTING) {
            BDJAppManager.getInstance().setTitleSelectState(PRESENTATION_PENDING);
            BDJEventQueue.postSystemEvent(new BDJSelectTitleEvent(titleNumber, restartFlag, this, playlistID))
                  .waitForEventStart();

            return 1;
         }
      }
      // Reached in NOT_PRESENTING, PRESENTATION_PENDING or ERROR. The failure event is sent
      // outside the monitor.
      if (DEBUG) {
         BDJTrace.trace("select title( " + titleNumber + " ), it's not in presenting state, state: "
               + BDJAppManager.getInstance().getTitleSelectState());
      }

      sendServiceContextEvent(new SelectionFailedEvent(this, 1));
      return 0;
   }

   /**
    * Performs one title selection on the system event queue. Its fields are fixed at posting time
    * by selectHelper.
    */
   private class BDJSelectTitleEvent implements BDJSystemEventObject {

      int m_titleNumber = 0;

      boolean m_bRestartFlag = false;
      
      int m_playlistID;

      TitleSelectionImp m_oTitleContext = null;

      public BDJSelectTitleEvent(int titleNumber, boolean restartFlag, TitleSelectionImp titleContext, int playlistID) {
         m_titleNumber = titleNumber;
         m_bRestartFlag = restartFlag;
         m_oTitleContext = titleContext;
         m_playlistID = playlistID;
      }

      public void callEvent() {
         // Captured before the native call, so it reflects any stop that changed the state after
         // the event was posted.
         int currentState = BDJAppManager.getInstance().getTitleSelectState();
         if (DEBUG) {
            BDJTrace.info("[Begin] select title: " + m_titleNumber);
         }
         // Set for the length of the selection and cleared on both the failure and the success
         // path.
         BDJAppManager.getInstance().setIsSelectByAP(true);
         if (m_playlistID == INVALID) {
            BDJAppManager.getInstance().setDefaultPlayList();
         } else {
            BDJAppManager.getInstance().setNextAutoplayPlaylist(m_playlistID);
         }
         // A native result of -1 means the title was not selected.
         int ret = BDJTitleInfoHelper.sentSelectTitle(m_titleNumber, m_bRestartFlag);
         if (DEBUG) {
            BDJTrace.info("[End] select title: " + m_titleNumber);
         }
         if (ret == -1) {
            BDJAppManager.getInstance().setIsSelectByAP(false);
            // The state goes back to PRESENTING on either failure path, and only then is the
            // matching event chosen.
            BDJAppManager.getInstance().setTitleSelectState(PRESENTING);
            if (currentState == NOT_PRESENTING) {
               // The ServiceContext.stop() operation was executed
               // while this select() was in progress.
               PresentationTerminatedEvent evt = new PresentationTerminatedEvent(m_oTitleContext, 4);
               m_oTitleContext.sendServiceContextEvent(evt);
            } else {
               // The "select" operation failed.
               SelectionFailedEvent evt = new SelectionFailedEvent(m_oTitleContext, 2);
               m_oTitleContext.sendServiceContextEvent(evt);
            }
         } else {
            // On success, waits at most 1000 ms on the BDJAppManager monitor for the state to
            // become PRESENTING. NormalContentEvent is sent whether or not that happened within
            // the timeout.
            synchronized(BDJAppManager.getInstance()){
               if(BDJAppManager.getInstance().getTitleSelectState() != PRESENTING){
                  try {
                     ((Object)BDJAppManager.getInstance()).wait(1000);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }
               }
            }
            NormalContentEvent evt = new NormalContentEvent(m_oTitleContext);
            m_oTitleContext.sendServiceContextEvent(evt);
            // The second argument tells the player manager whether an explicit playlist was
            // requested (true) or the default was used (false).
            PlayerManager.getInstance().notifyResourceReturn(m_titleNumber, (m_playlistID != INVALID));
            BDJAppManager.getInstance().setIsSelectByAP(false);
         }
      }

      public void release() {
         m_oTitleContext = null;
      }
   }

   /**
    * Returns without error when there is no active player or it lacks a PlayListChangeControl, so
    * select() then finishes as if the switch had worked.
    */
   private void selectSIElement(Locator locator) throws InvalidPlayListException, ClockStartedError,
         InvalidLocatorException {
      BasicPlayer[] players = PlayerManager.getInstance().getActivePlayer(1);

      if ((null == players) || (0 == players.length)) {
         return;
      }

      // Only the first active player is used, and it must be a PlayListPlayer or a
      // ClassCastException follows.
      PlayListPlayer playlist_player = (PlayListPlayer) players[0];

      PlayListChangeControl playlist_ctl = (PlayListChangeControl) playlist_player
            .getControl("org.bluray.media.PlayListChangeControl");

      if (playlist_ctl == null) {
         return;
      }
      
      BDLocator bdLoc = (BDLocator)locator;
      

      // 600 is the Started state of the player
      if (playlist_player.getState() == 600) {

         // Stops a running player so the playlist change is made on a stopped player; a
         // ClockStartedError from either step propagates to select().
         playlist_player.stop();

      }

      playlist_ctl.selectPlayList(bdLoc);
      playlist_player.start();
   }

   /**
    * Changes the state synchronously but leaves the native stop and PresentationTerminatedEvent to
    * the queued BDJTitleContextStopEvent.
    */
   private synchronized void stopHelper() {
      if (DESTROYED == BDJAppManager.getInstance().getTitleSelectState()) {
         throw new IllegalStateException("the ServiceContext has already destroyed");
      }

      BDJAppManager.getInstance().setTitleSelectState(NOT_PRESENTING);
      BDJEventQueue.postSystemEvent(new BDJTitleContextStopEvent(this));
   }
}
