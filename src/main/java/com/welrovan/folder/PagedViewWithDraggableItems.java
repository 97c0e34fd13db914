/*
 * Lays pages out one view width apart and moves between them by drag, fling or animated snap.
 * Content is kept loaded only for the current page and its neighbours. Subclasses supply syncPages
 * to rebuild the page views and syncPageItems to fill one page, and invalidatePageDataAt does
 * nothing until setDataIsReady has been called. A snap sets nextPage and starts the Scroller;
 * computeScroll commits it to currentPage when the scroll ends, reloads the neighbours and updates
 * a dot indicator that it finds by id in the parent.
 */
package com.welrovan.folder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.malauncher.R;

import java.util.ArrayList;

/** Horizontal pager: pages are laid out side by side, swiped or flung, loaded around the current page. */
public abstract class PagedViewWithDraggableItems extends ViewGroup
      implements ViewGroup.OnHierarchyChangeListener, View.OnLongClickListener, View.OnTouchListener {
   /**
    * nextPage is -1 when no snap is pending; otherwise it holds the page that the running snap
    * will commit.
    */
   protected int currentPage, nextPage = -1;
   protected int cellCountX, cellCountY;
   protected int pageLayoutPaddingLeft, pageLayoutPaddingTop, pageLayoutPaddingRight, pageLayoutPaddingBottom;
   protected boolean centerPagesVertically = true;
   protected boolean fadeInAdjacentScreens = true;
   protected boolean forceDrawAllChildrenNextFrame;
   /**
    * One flag per page: true means the page's items must be synced before it is shown again.
    */
   protected ArrayList<Boolean> dirtyPageContent = new ArrayList<Boolean>();
   protected int[] tempVisiblePagesRange = new int[2];
   private Scroller scroller;
   private VelocityTracker velocity;
   private int touchSlop, minFling, indicatorId;
   /**
    * scrollPos is the drag position as a float. It can run past either end while the view shows a
    * damped over-scroll.
    */
   private float downX, downY, scrollPos;
   private boolean dataReady, dragStarted, pageMoving, scrolling;
   private ViewGroup pageIndicator;

   public PagedViewWithDraggableItems(Context context, AttributeSet attrs) {
      super(context, attrs);
      // An indicator id of 0 means no page indicator is ever looked up.
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagedView);
      indicatorId = a.getResourceId(R.styleable.PagedView_pageIndicator, 0);
      a.recycle();
      init();
   }

   protected void init() {
      scroller = new Scroller(getContext());
      ViewConfiguration vc = ViewConfiguration.get(getContext());
      touchSlop = vc.getScaledTouchSlop();
      // A fling must reach four times the system minimum velocity to move a page.
      minFling = vc.getScaledMinimumFlingVelocity() * 4;
      // Registering itself means each page added or removed also adds or removes an indicator dot.
      setOnHierarchyChangeListener(this);
   }

   protected boolean isDataReady() {
      return dataReady;
   }

   protected void setDataIsReady() {
      dataReady = true;
   }

   public abstract void syncPages();

   public abstract void syncPageItems(int page, boolean immediate);

   public void refresh() {
      invalidatePageData();
   }

   protected void invalidatePageData() {
      invalidatePageDataAt(-1, false);
   }

   protected void invalidatePageDataAt(int page, boolean immediate) {
      // Ignored until setDataIsReady, so a refresh that comes too early builds no pages.
      if (!dataReady) {
         return;
      }
      // Stops any snap and drops its pending page before the rebuild, so computeScroll cannot
      // commit a stale index.
      scroller.forceFinished(true);
      nextPage = -1;
      syncPages();
      int n = getChildCount();
      // A negative page keeps the current one, and the result is clamped to the new count. For
      // example, 3 pages with currentPage 5 gives 2, and no pages at all gives 0.
      currentPage = Math.max(0, Math.min(page < 0 ? currentPage : page, n - 1));
      dirtyPageContent.clear();
      for (int i = 0; i < n; i++) {
         dirtyPageContent.add(true);
      }
      loadAssociatedPages(currentPage, immediate);
      updateIndicator();
      requestLayout();
   }

   private void loadAssociatedPages(int page, boolean immediate) {
      // Only the pages from one before to one after the target keep their content; for page 3 of 6
      // that is pages 2 to 4.
      int lower = getAssociatedLowerPageBound(page), upper = getAssociatedUpperPageBound(page);
      for (int i = 0; i < getChildCount(); i++) {
         // Pages outside the range are marked dirty so they sync again when they come near. Only
         // grid pages are emptied.
         if (i < lower || i > upper) {
            View v = getPageAt(i);
            if (v instanceof PagedViewGridLayout) {
               ((PagedViewGridLayout) v).removeAllViewsOnPage();
            }
            dirtyPageContent.set(i, true);
         } else if (dirtyPageContent.get(i)) {
            // Only the target page may sync immediately; its neighbours always load deferred.
            syncPageItems(i, i == page && immediate);
            dirtyPageContent.set(i, false);
         }
      }
   }

   public View getPageAt(int index) {
      return getChildAt(indexToPage(index));
   }

   protected int indexToPage(int index) {
      return index;
   }

   public int getCurrentPage() {
      return currentPage;
   }

   public int getNextPage() {
      return nextPage;
   }

   public int getPageCount() {
      return getChildCount();
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
      setMeasuredDimension(w, h);
      // Pages get the exact inner width but may be shorter than the inner height; onLayout then
      // centres them.
      int cw = MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
      int ch = MeasureSpec.makeMeasureSpec(h - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
      for (int i = 0; i < getChildCount(); i++) {
         getChildAt(i).measure(cw, ch);
      }
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      int w = r - l, h = b - t;
      for (int i = 0; i < getChildCount(); i++) {
         View page = getPageAt(i);
         int top = getPaddingTop();
         if (centerPagesVertically) {
            // Centres the page within the inner height; for example, an inner height of 1000 and a
            // page of 800 adds 100.
            top += (h - getPaddingTop() - getPaddingBottom() - page.getMeasuredHeight()) / 2;
         }
         // Page i starts i view widths in, so with a width of 1080, page 2 starts at 2160 plus the
         // left padding.
         int left = i * w + getPaddingLeft();
         page.layout(left, top, left + page.getMeasuredWidth(), top + page.getMeasuredHeight());
      }
      // During a drag or a snap the scroll position is left alone, so a layout pass cannot make
      // the page jump.
      if (!pageMoving) {
         scrollTo(currentPage * w, 0);
      }
   }

   @Override
   public void scrollTo(int x, int y) {
      super.scrollTo(x, y);
      scrollPos = x;
      screenScrolled(x);
   }

   protected void screenScrolled(int scrollX) {
      if (fadeInAdjacentScreens && getWidth() > 0) {
         for (int i = 0; i < getChildCount(); i++) {
            // Alpha falls with distance from the scroll position. With a width of 1000 and a
            // scroll of 500, pages 0 and 1 get half alpha and page 2 gets none.
            getPageAt(i).setAlpha(1 - Math.min(1f, Math.abs(i * getWidth() - scrollX) / (float) getWidth()));
         }
      }
   }

   protected void overScroll(float amount) {
      acceleratedOverScroll(amount);
   }

   /** Rubber band past the first or last page: a third of the overshoot. */
   protected void acceleratedOverScroll(float amount) {
      // Calls the super scrollTo, so scrollPos keeps the full overshoot and no fading runs. For
      // example, 90 px before the first page shows -30, and 60 px past the end of three 1080 px
      // pages shows 2180.
      super.scrollTo((int) (amount < 0 ? amount / 3 : maxScroll() + amount / 3), 0);
   }

   private int maxScroll() {
      return Math.max(0, (getChildCount() - 1) * getWidth());
   }

   protected void snapToPage(int whichPage, int delta, int duration) {
      // Only the first snap of a move fires onPageBeginMoving; later snaps only change the target.
      nextPage = whichPage;
      if (!pageMoving) {
         pageMoving = true;
         onPageBeginMoving();
      }
      scroller.startScroll(getScrollX(), 0, delta, 0, duration);
      invalidate();
   }

   void snapToPage(int page) {
      page = Math.max(0, Math.min(page, getChildCount() - 1));
      // Clamps to a real page, then animates over 300 ms from the current scroll to that page's
      // offset.
      snapToPage(page, page * getWidth() - getScrollX(), 300);
   }

   @Override
   public void computeScroll() {
      if (scroller.computeScrollOffset()) {
         scrollTo(scroller.getCurrX(), 0);
         invalidate();
      } else if (nextPage != -1) {
         currentPage = nextPage;
         nextPage = -1;
         loadAssociatedPages(currentPage, false);
         updateIndicator();
         pageMoving = false;
         onPageEndMoving();
         announceForAccessibility(getCurrentPageDescription());
      }
   }

   protected void onPageBeginMoving() {
   }

   protected void onPageEndMoving() {
   }

   protected boolean isPageMoving() {
      return pageMoving;
   }

   protected String getCurrentPageDescription() {
      // The number is one-based, and during a snap it names the target page.
      return String.valueOf((nextPage != -1 ? nextPage : currentPage) + 1);
   }

   protected int getAssociatedLowerPageBound(int page) {
      return Math.max(0, page - 1);
   }

   protected int getAssociatedUpperPageBound(int page) {
      return Math.min(page + 1, getChildCount() - 1);
   }

   protected void getVisiblePages(int[] range) {
      int w = Math.max(1, getWidth()), last = getChildCount() - 1;
      // The width is at least 1 so there is never a division by zero. For example, a width of 1000
      // and a scroll of 1500 gives pages 1 to 2.
      range[0] = Math.max(0, Math.min(getScrollX() / w, last));
      range[1] = Math.max(0, Math.min((getScrollX() + w - 1) / w, last));
   }

   protected boolean shouldDrawChild(View child) {
      return child.getVisibility() == VISIBLE && child.getAlpha() > 0;
   }

   protected boolean isRtlLayout() {
      return Build.VERSION.SDK_INT >= 17 && getLayoutDirection() == LAYOUT_DIRECTION_RTL;
   }

   /** Page markers are not animated, so a rebuild needs nothing switched off. */
   protected void disablePagedViewAnimations() {
   }

   protected void enablePagedViewAnimations() {
   }

   protected ViewGroup getPageIndicator() {
      if (pageIndicator == null && indicatorId != 0 && getParent() != null) {
         // Found in the parent by id and then cached; with no parent yet it returns null, and the
         // lookup is tried again on the next call.
         pageIndicator = (ViewGroup) ((View) getParent()).findViewById(indicatorId);
      }
      return pageIndicator;
   }

   public void onPageChildAdded(View child) {
      ViewGroup pi = getPageIndicator();
      if (pi != null) {
         View dot = new View(getContext());
         dot.setBackgroundResource(R.drawable.page_indicator_dot);
         int s = getResources().getDimensionPixelSize(R.dimen.page_indicator_dot_size);
         LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(s, s);
         lp.setMargins(s / 2, 0, s / 2, 0);
         pi.addView(dot, lp);
         updateIndicator();
      }
   }

   @Override
   public void onChildViewAdded(View parent, View child) {
      onPageChildAdded(child);
   }

   @Override
   public void onChildViewRemoved(View parent, View child) {
      ViewGroup pi = getPageIndicator();
      if (pi != null && pi.getChildCount() > 0) {
         // All dots look alike, so removing the last one keeps the dot count equal to the page
         // count.
         pi.removeViewAt(pi.getChildCount() - 1);
      }
   }

   private void updateIndicator() {
      ViewGroup pi = getPageIndicator();
      for (int i = 0; pi != null && i < pi.getChildCount(); i++) {
         pi.getChildAt(i).setAlpha(i == currentPage ? 1f : 0.4f);
      }
   }

   @Override
   public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
      int page = indexToPage(indexOfChild(child));
      // Snaps to a focused child's page, even the current page if a scroll is still running, and
      // reports the request as handled.
      if (page != currentPage || !scroller.isFinished()) {
         snapToPage(page);
         return true;
      }
      return false;
   }

   protected boolean beginDragging(View v) {
      // Only one drag is allowed per gesture; trackTouch clears the flag on release or cancel.
      if (dragStarted) {
         return false;
      }
      dragStarted = true;
      return true;
   }

   @Override
   public boolean onLongClick(View v) {
      // A long press starts a drag only in touch mode and only while no snap is pending.
      return v.isInTouchMode() && nextPage == -1 && beginDragging(v);
   }

   @Override
   public boolean onTouch(View v, MotionEvent e) {
      return false;
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent e) {
      trackTouch(e);
      // Intercepts once a horizontal drag has begun, taking the rest of the gesture from the child
      // pages.
      return scrolling;
   }

   @Override
   public boolean onTouchEvent(MotionEvent e) {
      trackTouch(e);
      return true;
   }

   private void trackTouch(MotionEvent e) {
      if (velocity == null) {
         velocity = VelocityTracker.obtain();
      }
      velocity.addMovement(e);
      float x = e.getX();
      switch (e.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            downX = x;
            downY = e.getY();
            scrollPos = getScrollX();
            // A touch that lands during a running snap counts as a drag at once, so the finger
            // catches the moving page.
            scrolling = !scroller.isFinished();
            break;
         case MotionEvent.ACTION_MOVE:
            // A drag starts only when horizontal travel exceeds both the touch slop and the
            // vertical travel. With a slop of 24, dx 30 and dy 10 starts a drag, but dx 30 and dy
            // 40 does not.
            if (!scrolling && Math.abs(x - downX) > Math.max(touchSlop, Math.abs(e.getY() - downY))) {
               scrolling = true;
               downX = x;
               if (!pageMoving) {
                  pageMoving = true;
                  onPageBeginMoving();
               }
            }
            if (scrolling) {
               scrollPos += downX - x;
               downX = x;
               if (scrollPos < 0) {
                  overScroll(scrollPos);
               } else if (scrollPos > maxScroll()) {
                  overScroll(scrollPos - maxScroll());
               } else {
                  super.scrollTo((int) scrollPos, 0);
                  screenScrolled((int) scrollPos);
               }
            }
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            dragStarted = false;
            if (scrolling) {
               velocity.computeCurrentVelocity(1000);
               float vx = velocity.getXVelocity();
               // Without a fling, the page nearest the scroll position wins; a width of 1000 and a
               // scroll of 1400 gives page 1.
               int w = Math.max(1, getWidth()), page = (getScrollX() + w / 2) / w;
               if (Math.abs(vx) > minFling) {
                  // A fast fling moves exactly one page from the current one, with leftward
                  // velocity going to the next page. snapToPage clamps the result at either end.
                  page = vx < 0 ? currentPage + 1 : currentPage - 1;
               }
               snapToPage(page);
            }
            scrolling = false;
            velocity.recycle();
            velocity = null;
            break;
      }
   }
}
