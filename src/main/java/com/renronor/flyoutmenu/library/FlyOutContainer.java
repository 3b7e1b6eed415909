package com.renronor.flyoutmenu.library;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.oblevex.android.mobile.assafir.MyApplication;

/**
 * The first child is the menu and the second is the content; at least two children are required.
 */
public class FlyOutContainer extends LinearLayout
{
 public enum MenuState
 {
  CLOSED, OPEN, CLOSING, OPENING
 }
 // Width of the strip on the right that the menu leaves uncovered.
 protected final static int menuMargin = MyApplication.screenWidth / 3;
 // The duration of the animation sliding the menu in and out.
 private static final int menuAnimationDuration = 400;
 // The duration of the animation poll. This determines how often we sent an event to animate the menu.
 private static final int menuAnimationPollingInterval = 1;
 protected Scroller menuAnimationScroller;
 protected Runnable menuAnimationRunnable;
 protected Handler menuAnimationHandler;
 // This value is how far the content is currently offset to the right. It can be used to reference how
 // "open" the menu is (if it's 0, then its fully closed).
 protected int currentContentOffset = 0;
 /**
  * Only CLOSED and OPEN accept a new toggle; during OPENING or CLOSING a toggle call does nothing.
  */
 public MenuState menuCurrentState = MenuState.CLOSED;
 private View menu;
 private View content;

 public FlyOutContainer(Context context)
 {
  super(context);
  // A linear interpolator gives a constant slide speed; SmoothInterpolator is not used here.
  menuAnimationScroller = new Scroller(getContext(), new LinearInterpolator());
  menuAnimationRunnable = new AnimationRunnable();
  menuAnimationHandler = new Handler();

 }

 public FlyOutContainer(Context context, AttributeSet attrs)
 {
  super(context, attrs);
  menuAnimationScroller = new Scroller(getContext(), new LinearInterpolator());
  menuAnimationRunnable = new AnimationRunnable();
  menuAnimationHandler = new Handler();

 }

 public FlyOutContainer(Context context, AttributeSet attrs, int defStyle)
 {
  super(context, attrs, defStyle);
  menuAnimationScroller = new Scroller(getContext(), new LinearInterpolator());
  menuAnimationRunnable = new AnimationRunnable();
  menuAnimationHandler = new Handler();

 }

 /**
  * Once the view is attached, we want to get references to the menu and content views. We also want to
  * hide the menu initially.
  */
 @Override
 protected void onAttachedToWindow()
 {
  super.onAttachedToWindow();
  // The child order is fixed: index 0 must be the menu and index 1 the content.
  this.menu = getChildAt(0);
  this.content = getChildAt(1);

  menu.setVisibility(View.GONE);
 }

 /**
  * Set the layout position of all the children. The first child is the menu, the second is the content
  * pane
  */
 @Override
 protected void onLayout(boolean changed, int l, int t, int r, int b)
 {
  // Sizes are recalculated only when the bounds change, so getMenuWidth sees the width from the
  // last size change.
  if (changed)
  {
   calculateChildDimensions();
  }

  // Position the menu, leaving menuMargin free on the right. Children are placed in this view's
  // own coordinates, so its position in the parent (l, t) is taken off.
  this.menu.layout(0, 0, r - l - menuMargin, b - t);

  // Position the content based on the current scrolling state.
  this.content.layout(0 + currentContentOffset, 0, r - l + currentContentOffset, b - t);
 }

 /**
  * Toggle the state of the menu (opened/closed).
  */
 public void toggleMenu()
 {
  switch (this.menuCurrentState)
  {
   case CLOSED: // Trying to open the menu
    this.menuCurrentState = MenuState.OPENING;
    this.menu.setVisibility(View.VISIBLE);
    // The scroll runs from 0 to the menu width, which is the view width minus menuMargin. For a
    // 300 px view the content ends 200 px to the right.
    this.menuAnimationScroller.startScroll(0, 0, getMenuWidth(), 0, menuAnimationDuration);
    break;
   case OPEN: // Trying to close the menu
    this.menuCurrentState = MenuState.CLOSING;
    this.menuAnimationScroller.startScroll(this.currentContentOffset, 0, -this.currentContentOffset, 0, menuAnimationDuration);
    break;
   default:
    return;
  }
  // The first poll starts the animation; each later frame is posted by adjustContentPosition until
  // the scroller finishes.
  this.menuAnimationHandler.postDelayed(this.menuAnimationRunnable, menuAnimationPollingInterval);
  this.invalidate();
 }

 public void toggleMenuBackPressed(Activity activity)
 {
  switch (this.menuCurrentState)
  {
   // There is no break here, so after finish() the closing animation also runs. With an offset of
   // 0 it scrolls by nothing.
   case CLOSED: // Menu already closed: leave the activity
    activity.finish();
    // falls through to the closing animation
   case OPEN: // Trying to close the menu
    this.menuCurrentState = MenuState.CLOSING;
    this.menuAnimationScroller.startScroll(this.currentContentOffset, 0, -this.currentContentOffset, 0, menuAnimationDuration);
    this.menuAnimationHandler.postDelayed(this.menuAnimationRunnable, menuAnimationPollingInterval);
    this.invalidate();
    break;
   default:
    break;
  }
 }

 public void toggleMenuOnTouch()
 {
  switch (this.menuCurrentState)
  {
   // A closed menu still runs a zero-length closing scroll, which ends by setting the state to
   // CLOSED again.
   case CLOSED: // Run the closing animation as well
    this.menuCurrentState = MenuState.CLOSING;
    this.menuAnimationScroller.startScroll(this.currentContentOffset, 0, -this.currentContentOffset, 0, menuAnimationDuration);
    this.menuAnimationHandler.postDelayed(this.menuAnimationRunnable, menuAnimationPollingInterval);
    this.invalidate();
    break;

   case OPEN: // Trying to close the menu
    this.menuCurrentState = MenuState.CLOSING;
    this.menuAnimationScroller.startScroll(this.currentContentOffset, 0, -this.currentContentOffset, 0, menuAnimationDuration);
    this.menuAnimationHandler.postDelayed(this.menuAnimationRunnable, menuAnimationPollingInterval);
    this.invalidate();
    break;

   default:
    break;
  }
 }

 private int getMenuWidth()
 {
  // This reads the layout width set in calculateChildDimensions. It stays 0 or unset until the
  // first layout with changed bounds.
  return this.menu.getLayoutParams().width;
 }

 /**
  * This method makes the content the size of the view and the menu the height of the view and its
  * width minus menuMargin.
  */
 private void calculateChildDimensions()
 {
  this.content.getLayoutParams().height = this.getHeight();
  this.content.getLayoutParams().width = this.getWidth();
  this.menu.getLayoutParams().width = this.getWidth() - menuMargin;
  this.menu.getLayoutParams().height = this.getHeight();
 }

 /**
  * This method moves the content to the left or right.
  *
  * @param willDrawAgain Set to true if you want the view to update again.
  */
 private void adjustContentPosition(boolean willDrawAgain)
 {
  int scrollerOffset = this.menuAnimationScroller.getCurrX();
  // Only the difference since the last frame is applied, so currentContentOffset must always track
  // where the content really is.
  this.content.offsetLeftAndRight(scrollerOffset - this.currentContentOffset);
  this.currentContentOffset = scrollerOffset;
  invalidate();

  if (willDrawAgain)
  {
   this.menuAnimationHandler.postDelayed(this.menuAnimationRunnable, menuAnimationPollingInterval);
  }
  else
  {
   // The state settles only on the frame where computeScrollOffset reports the scroll has
   // finished.
   onMenuTransitionComplete();
  }
 }

 private void onMenuTransitionComplete()
 {
  switch (this.menuCurrentState)
  {
   case OPENING:
    menuCurrentState = MenuState.OPEN;
    break;
   case CLOSING:
    menuCurrentState = MenuState.CLOSED;
    this.menu.setVisibility(View.GONE);
    break;
   default:
    break;
  }
 }

 /**
  * Helper class for animating the scrolling of the menu.
  *
  */
 protected class AnimationRunnable implements Runnable
 {
  @Override
  public void run()
  {
   try
   {
    adjustContentPosition(menuAnimationScroller.computeScrollOffset());
   }
   catch (Exception e)
   {
    // Exceptions are logged and not rethrown. After a failure no frame is posted again, so the
    // state can stay OPENING or CLOSING.
    if (e != null)
    {
     Log.e("flyout error" , e.getMessage() + "");
    }
    else
    {
     Log.e("flyout error" , "exception null");
    }
   }
  }
 }

 /**
  * Helper class for creating a smoothing interpolation when animating.
  *
  */
 protected class SmoothInterpolator implements Interpolator
 {
  @Override
  public float getInterpolation(float t)
  {
   // Uses (t-1)^5+1: it goes from 0 at t=0 to 1 at t=1 and slows down near the end.
   return (float) Math.pow(t - 1, 5) + 1;
  }
 }
}
