/*
 * Binds VocFragment's views and click handling. The constructor looks up five star images and a
 * record image in the inflated view, and stores the stars and the lnOldRecord layout in the
 * fragment's fields. Every click on the six images is routed to clickSpeak with the clicked view.
 * unbind reverses this once, clearing the fragment's fields and detaching each listener; a second
 * call throws.
 */
package com.talronex.ielts.preparation.exam;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VocFragment_ViewBinding implements Unbinder {
  private VocFragment target;

  /**
   * Each clickable view is kept so unbind can remove its listener.
   */
  private View imgStart1View;

  private View imgStart2View;

  private View imgStart3View;

  private View imgStart4View;

  private View imgStart5View;

  private View imgRecordView;

  public VocFragment_ViewBinding(final VocFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming this description, if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.imgStart1, "field 'imgStart1' and method 'clickSpeak'");
    target.imgStart1 = Utils.castView(view, R.id.imgStart1, "field 'imgStart1'", ImageView.class);
    imgStart1View = view;
    // The debouncing listener ignores rapid repeat clicks; the clicked star is passed in so
    // clickSpeak can tell which one was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSpeak(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgStart2, "field 'imgStart2' and method 'clickSpeak'");
    target.imgStart2 = Utils.castView(view, R.id.imgStart2, "field 'imgStart2'", ImageView.class);
    imgStart2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSpeak(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgStart3, "field 'imgStart3' and method 'clickSpeak'");
    target.imgStart3 = Utils.castView(view, R.id.imgStart3, "field 'imgStart3'", ImageView.class);
    imgStart3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSpeak(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgStart4, "field 'imgStart4' and method 'clickSpeak'");
    target.imgStart4 = Utils.castView(view, R.id.imgStart4, "field 'imgStart4'", ImageView.class);
    imgStart4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSpeak(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgStart5, "field 'imgStart5' and method 'clickSpeak'");
    target.imgStart5 = Utils.castView(view, R.id.imgStart5, "field 'imgStart5'", ImageView.class);
    imgStart5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSpeak(clicked);
      }
    });
    // Bound as a field only; it gets no click listener.
    target.lnOldRecord = Utils.findRequiredViewAsType(source, R.id.lnOldRecord, "field 'lnOldRecord'", LinearLayout.class);
    // The record image gets a click listener but no fragment field.
    view = Utils.findRequiredView(source, R.id.imgRecord, "method 'clickSpeak'");
    imgRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSpeak(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VocFragment target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgStart1 = null;
    target.imgStart2 = null;
    target.imgStart3 = null;
    target.imgStart4 = null;
    target.imgStart5 = null;
    target.lnOldRecord = null;

    imgStart1View.setOnClickListener(null);
    imgStart1View = null;
    imgStart2View.setOnClickListener(null);
    imgStart2View = null;
    imgStart3View.setOnClickListener(null);
    imgStart3View = null;
    imgStart4View.setOnClickListener(null);
    imgStart4View = null;
    imgStart5View.setOnClickListener(null);
    imgStart5View = null;
    imgRecordView.setOnClickListener(null);
    imgRecordView = null;
  }
}
