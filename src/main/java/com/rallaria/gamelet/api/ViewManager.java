/*
 * Keeps a static, lock-guarded set of PxView wrappers, each given a sequential view id and its own
 * listener when it is generated. Wrappers are found by app id, view id, listener or view, always
 * by scanning the set while holding its lock. The private delegates look up a wrapper on the
 * calling thread, then post page work to the main thread through GameletUtil.callInMainThread.
 * Wrappers marked as internally maintained get their PxView built and attached to the decor view
 * of the activity stored by initialize. Other wrappers need createPxView to have made their view
 * before a page can be loaded into it.
 */
package com.rallaria.gamelet.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pixui.embedded.PxView;
import com.pixui.embedded.PxViewListener;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** ViewManager is used to add/remove pixui view, and set the window. */
class ViewManager {
  /**
   * Starts at 1, so handed-out ids differ from the -1 that getViewIdFromListener returns when
   * nothing matches.
   */
  private static int gIncreasingViewId = 1;
  /**
   * A synchronized set locks single calls only, so every iteration below also holds a synchronized
   * block on the set itself.
   */
  private static final Set<PxViewWrapper> gPxViewWrapperSet =
          Collections.synchronizedSet(new HashSet<PxViewWrapper>());
  /**
   * A weak reference does not keep the activity alive; once it is collected, creating an internal
   * window logs an error and stops.
   */
  private static WeakReference<Activity> gActivity;  // Internal maintained view will use this variable.

  private static native void NativeInitialize();

  public static void initialize(Activity activity) {
    // The activity is stored before native initialization runs.
    gActivity = new WeakReference<>(activity);
    NativeInitialize();
  }

  private static native void NativeDeinitialize();

  public static void deinitialize() {
    NativeDeinitialize();
  }

  private static int generateViewId() {
    // Returns the current value and then advances it: the first call gives 1, the second gives 2.
    int curViewId = gIncreasingViewId;
    gIncreasingViewId++;
    return curViewId;
  }

  /**
   * Generate a PxViewWrapper without app id, and put it into the wrapper set.
   */
  private static PxViewWrapper generatePxViewWrapper(int width, int height) {
    // No app id, origin 0,0 and not internally maintained; bindAppId can attach an app id later.
    return generatePxViewWrapper(null, 0, 0, width, height, false);
  }

  public static PxViewWrapper generatePxViewWrapper(String appId, int x, int y,
                                                             int width, int height,
                                                             boolean internalMaintainView) {
    PxViewWrapper wrapper = new PxViewWrapper();
    wrapper.appId = appId;
    wrapper.x = x;
    wrapper.y = y;
    wrapper.width = width;
    wrapper.height = height;
    wrapper.viewId = generateViewId();
    wrapper.internalMaintainView = internalMaintainView;
    // The per-wrapper listener is the key used by getPxViewWrapperByListener and
    // getViewIdFromListener; the view itself stays null until createPxViewForPxViewWrapper runs.
    wrapper.viewListener = new PxViewListenerImpl();

    synchronized (gPxViewWrapperSet) {
      gPxViewWrapperSet.add(wrapper);
    }

    return wrapper;
  }

  /**
   * Remove a PxViewWrapper from the wrapper set.
   */
  public static void removePxViewWrapper(PxViewWrapper wrapper) {
    synchronized (gPxViewWrapperSet) {
      gPxViewWrapperSet.remove(wrapper);
    }
  }

  /**
   * Close all external pages and unbind their apps; remove internally maintained views.
   */
  public static void closeAll() {
    // Internal wrappers are gathered into this second set and removed afterwards, because removing
    // them from the main set while its iterator is open would make that iterator throw
    // ConcurrentModificationException.
    Set<PxViewWrapper> removedPxViewWrapperSet = Collections.synchronizedSet(new HashSet<PxViewWrapper>());
    synchronized (gPxViewWrapperSet) {
      Iterator<PxViewWrapper> it = gPxViewWrapperSet.iterator();
      while (it.hasNext()) {
        PxViewWrapper wrapper = it.next();
        if (wrapper.internalMaintainView) {
          removedPxViewWrapperSet.add(wrapper);
        } else {
          if (wrapper.view != null) {
            wrapper.view.PageClose();
          }
          // External wrappers stay registered; only their page is closed and their app unbound.
          wrapper.unbindApp();
        }
      }
      it = removedPxViewWrapperSet.iterator();
      while (it.hasNext()) {
        PxViewWrapper wrapper = it.next();
        if (wrapper.view != null) {
          ViewGroup parent = (ViewGroup)wrapper.view.getParent();
          if (null != parent) {
            parent.removeView(wrapper.view);
          }
        }
        // The lock on the main set is still held, so no other thread sees a half-cleared set.
        gPxViewWrapperSet.remove(wrapper);
      }
    }
  }

  /**
   * Bind appId to a view
   *
   * @param appId app id
   * @param view PxView
   */
  public static void bindAppId(String appId, View view) {
    synchronized (gPxViewWrapperSet) {
      Iterator<PxViewWrapper> it = gPxViewWrapperSet.iterator();
      while(it.hasNext()) {
        PxViewWrapper wrapper = it.next();
        // Compares by reference and stops at the first match; a view that was never registered
        // leaves every wrapper unchanged.
        if (wrapper.view == view) {
          wrapper.appId = appId;
          return;
        }
      }
    }
  }

  public static boolean isAppIdExist(String appId) {
    // A null app id returns false without scanning the set.
    if (null != appId) {
      return null != getPxViewWrapperByAppId(appId);
    }

    return false;
  }

  ///////////////////////////////////////////////////////////////////////
  /// Invoked by public API implement.
  ///////////////////////////////////////////////////////////////////////

  private static PxViewWrapper getPxViewWrapperByAppId(String appId) {
    PxViewWrapper wrapper = null;

    synchronized (gPxViewWrapperSet) {
      Iterator<PxViewWrapper> it = gPxViewWrapperSet.iterator();
      while(it.hasNext()) {
        wrapper = it.next();
        // Wrappers without an app id are skipped. If two wrappers share an app id, which one is
        // returned depends on hash order.
        if (wrapper.appId != null && wrapper.appId.equals(appId)) {
          return wrapper;
        }
      }
    }
    return null;
  }

  private static int getViewIdFromListener(PxViewListener listener) {
    // Stays -1 when no wrapper holds this listener.
    int viewId = -1;
    synchronized (gPxViewWrapperSet) {
      Iterator<PxViewWrapper> it = gPxViewWrapperSet.iterator();
      while (it.hasNext()) {
        PxViewWrapper wrapper = it.next();
        if (wrapper.viewListener == listener) {
          viewId = wrapper.viewId;
          break;
        }
      }
    }

    return viewId;
  }

  public static PxViewWrapper getPxViewWrapperByListener(PxViewListener listener) {
    PxViewWrapper wrapper = null;

    synchronized (gPxViewWrapperSet) {
      Iterator<PxViewWrapper> it = gPxViewWrapperSet.iterator();
      while (it.hasNext()) {
        wrapper = it.next();
        if (wrapper.viewListener == listener) {
          return wrapper;
        }
      }
    }

    return null;
  }

  private static PxViewWrapper getPxViewWrapperByViewId(int viewId) {
    PxViewWrapper wrapper = null;

    synchronized (gPxViewWrapperSet) {
      Iterator<PxViewWrapper> it = gPxViewWrapperSet.iterator();
      while(it.hasNext()) {
        wrapper = it.next();
        if (wrapper.viewId == viewId) {
          return wrapper;
        }
      }
    }
    return null;
  }

  private static PxView getPxViewByViewId(int viewId) {
    PxView pxView = null;
    synchronized (gPxViewWrapperSet) {
      Iterator<PxViewWrapper> it = gPxViewWrapperSet.iterator();
      while(it.hasNext()) {
        PxViewWrapper wrapper = it.next();
        if (wrapper.viewId == viewId) {
          pxView = wrapper.view;
          break;
        }
      }
    }
    return pxView;
  }

  public static View createPxView(Activity activity, int width, int height) {
    PxViewWrapper wrapper = generatePxViewWrapper(width, height);
    return createPxViewForPxViewWrapper(activity, wrapper);
  }

  private static View createPxViewForPxViewWrapper(Activity activity, PxViewWrapper wrapper) {
    // Replaces any view the wrapper held before, and the listener is attached so the view's
    // callbacks reach this wrapper's listener.
    wrapper.view = new PxView(activity, wrapper.width, wrapper.height);

    wrapper.view.SetPxListener(wrapper.viewListener);

    return wrapper.view;
  }

  ///////////////////////////////////////////////////////////////////////
  /// For native caller
  ///////////////////////////////////////////////////////////////////////

  private static int createWindowWithUrlDelegate(final String appId, final String windowInfo, final String url) {
    // The lookup runs on the caller's thread, so an unknown app id fails at once with an error
    // code instead of inside the posted task.
    final PxViewWrapper wrapper = getPxViewWrapperByAppId(appId);
    if (null == wrapper) {
      Logger.error("createWindowWithUrl failed, appId %s not found in gPxViewWrapperSet.", appId);
      return EGameletErrorCode.AppIdNotFound.getValue();
    }

    GameletUtil.callInMainThread(new Runnable() {
      @Override
      public void run() {
        // An internal view is built here and added to the decor view, sized width by height with x
        // and y as left and top margins; for example, x=10 and y=20 place it 10 pixels from the
        // left and 20 from the top.
        if (wrapper.internalMaintainView) {
          Activity activity = null;
          if (gActivity != null) {
            activity = gActivity.get();
          }

          if (activity != null) {
            View view = createPxViewForPxViewWrapper(activity, wrapper);
            ((FrameLayout)activity.getWindow().getDecorView()).addView(view);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(wrapper.width, wrapper.height);
            layoutParams.leftMargin = wrapper.x;
            layoutParams.topMargin = wrapper.y;
            view.setLayoutParams(layoutParams);
          } else {
            Logger.error("CreateWindowWithUrl failed, gActivity is null. appId: %s, viewId: %d", wrapper.appId, wrapper.viewId);
            return;
          }
        }

        // PxView must be assigned after internalMaintainView view created.
        if (wrapper.view == null) {
          Logger.error("CreateWindowWithUrl failed, wrapper.view is null. appId: %s, viewId: %d", wrapper.appId, wrapper.viewId);
          return;
        }

        // A nonzero result is only logged; windowInfo is still stored and OnViewCreated still
        // fires.
        int ret = wrapper.view.PageLoadUrl(url);
        if (ret != 0) {
          Logger.error("CreateWindowWithUrl failed, PageLoadUrl return %d. appId: %s, viewId: %d", ret, wrapper.appId, wrapper.viewId);
        }

        wrapper.windowInfo = windowInfo;

        GameDelegate.OnViewCreated(appId, windowInfo);
      }
    });

    // Returned before the posted task runs, so the caller gets the id even if view creation later
    // fails.
    return wrapper.viewId;
  }

  private static int destroyWindowDelegate(final int viewId, final String windowInfo) {
    // As with window creation, a missing view id is reported synchronously, while the close itself
    // happens on the main thread.
    final PxViewWrapper wrapper = getPxViewWrapperByViewId(viewId);
    if (null == wrapper) {
      Logger.warning("destroyWindow failed, viewId %d not found in gPxViewWrapperSet.", viewId);
      return EGameletErrorCode.ViewIdNotFound.getValue();
    }

    GameletUtil.callInMainThread(new Runnable() {
      @Override
      public void run() {
        if (wrapper.view == null) {
          Logger.warning("destroyWindow failed, wrapper.view is null. appId: %s, viewId: %d", wrapper.appId, wrapper.viewId);
          return;
        }

        int ret = wrapper.view.PageClose();
        if (ret != 0) {
          Logger.error("destroyWindowDelegate PageClose failed, ret: %d", ret);
        }

        // The delegate is told after PageClose and before the wrapper is removed from the set or
        // unbound.
        GameDelegate.OnViewAboutToDestroy(wrapper.appId, windowInfo);

        if (wrapper.internalMaintainView) {
          // Internal wrappers leave the set and their view leaves its parent; external ones stay
          // registered and only unbind their app.
          removePxViewWrapper(wrapper);
          ViewGroup viewGroup = (ViewGroup)wrapper.view.getParent();
          if (null != viewGroup) {
            viewGroup.removeView(wrapper.view);
          }
        } else {
          wrapper.unbindApp();
        }
      }
    });

    // Zero means only that the wrapper was found, not that closing succeeded.
    return 0;
  }

  private static int sendMsgToWindowDelegate(final int viewId, final String message) {
    final PxViewWrapper wrapper = getPxViewWrapperByViewId(viewId);
    if (null == wrapper) {
      Logger.error("sendMsgToWindow failed, viewId %d not found in gPxViewWrapperSet.", viewId);
      return EGameletErrorCode.ViewIdNotFound.getValue();
    }

    GameletUtil.callInMainThread(new Runnable() {
      @Override
      public void run() {
        if (wrapper.view == null) {
          Logger.error("sendMsgToWindow failed, wrapper.view is null. appId: %s, viewId: %d", wrapper.appId, wrapper.viewId);
          return;
        }

        // A nonzero result is logged together with the message text.
        int ret = wrapper.view.PageSendMsg(message);
        if (ret != 0) {
          Logger.error("PageSendMessage failed, ret: %d, appId: %s, viewId: %d, msg: %s",
                  ret, wrapper.appId, wrapper.viewId, message);
        }
      }
    });

    // Like destroyWindowDelegate, success here only confirms the view id lookup.
    return 0;
  }

  /**
   * Unlike the delegates, this changes visibility directly on the caller's thread rather than
   * posting to the main thread.
   */
  public static int setAppVisibility(String appId, boolean visible) {
    PxViewWrapper wrapper = getPxViewWrapperByAppId(appId);
    if (null == wrapper) {
      Logger.error("setAppVisibility failed, appId %s not found in gPxViewWrapperSet.", appId);
      return EGameletErrorCode.AppIdNotFound.getValue();
    }

    if (wrapper.view == null) {
      Logger.error("setAppVisibility failed, wrapper.view is null. appId: %s, viewId: %d", wrapper.appId, wrapper.viewId);
      return EGameletErrorCode.ViewNotFound.getValue();
    }

    // INVISIBLE hides the view but keeps its space in the layout.
    wrapper.view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

    return EGameletErrorCode.Success.getValue();
  }
}
