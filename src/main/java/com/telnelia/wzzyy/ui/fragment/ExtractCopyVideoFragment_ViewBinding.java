/*
 * Connects the fragment's annotated fields and click handler to the views of its layout. The
 * constructor looks up each required view by id, assigns it to the fragment's field, and routes
 * clicks on four views to the fragment's single onClick, which switches on the view id. It keeps
 * those four views so that unbind can detach their listeners and clear every field it set.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;

public class ExtractCopyVideoFragment_ViewBinding implements Unbinder {
   private ExtractCopyVideoFragment target;

   private View addLlView;

   private View choiceLlView;

   private View clearTxtLlView;

   private View sureTvView;

   /**
    * Each lookup uses the required-view helpers, which fail when the id is missing from the layout
    * or the view has the wrong type; the description string names the field or method in that
    * error.
    */
   @UiThread
   public ExtractCopyVideoFragment_ViewBinding(final ExtractCopyVideoFragment target,
       View source) {
     this.target = target;

     target.mResultEt = (EditText) Utils.findRequiredViewAsType(source, R.id.m_result_et, "field 'mResultEt'", EditText.class);
     View view;
     // The add and choice views are both stored in fields and given click listeners, so the lookup
     // is done once and reused for the cast and the listener.
     view = Utils.findRequiredView(source, R.id.m_add_ll, "field 'mAddLl' and method 'onClick'");
     target.mAddLl = (LinearLayout) Utils.castView(view, R.id.m_add_ll, "field 'mAddLl'", LinearLayout.class);
     addLlView = view;
     // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onClick.
     view.setOnClickListener(new DebouncingOnClickListener() {
       @Override
       public void doClick(View p0) {
         target.onClick(p0);
       }
     });
     view = Utils.findRequiredView(source, R.id.m_choice_ll, "field 'mChoiceLl' and method 'onClick'");
     target.mChoiceLl = (LinearLayout) Utils.castView(view, R.id.m_choice_ll, "field 'mChoiceLl'", LinearLayout.class);
     choiceLlView = view;
     view.setOnClickListener(new DebouncingOnClickListener() {
       @Override
       public void doClick(View p0) {
         target.onClick(p0);
       }
     });
     target.mNameTv = (TextView) Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
     target.mTimeTv = (TextView) Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
     target.mTipTv = (TextView) Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
     // The clear and sure views have no fragment field, so they are kept only here for unbind.
     view = Utils.findRequiredView(source, R.id.m_clear_txt_ll, "method 'onClick'");
     clearTxtLlView = view;
     view.setOnClickListener(new DebouncingOnClickListener() {
       @Override
       public void doClick(View p0) {
         target.onClick(p0);
       }
     });
     view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
     sureTvView = view;
     view.setOnClickListener(new DebouncingOnClickListener() {
       @Override
       public void doClick(View p0) {
         target.onClick(p0);
       }
     });
   }

   @Override
   @CallSuper
   public void unbind() {
     ExtractCopyVideoFragment target = this.target;
     // A second call throws, because target was cleared to null on the first call.
     if (target == null) throw new IllegalStateException("Bindings already cleared.");
     this.target = null;

     target.mResultEt = null;
     target.mAddLl = null;
     target.mChoiceLl = null;
     target.mNameTv = null;
     target.mTimeTv = null;
     target.mTipTv = null;

     // Detaching the listeners removes their references to the fragment before the views
     // themselves are dropped.
     addLlView.setOnClickListener(null);
     addLlView = null;
     choiceLlView.setOnClickListener(null);
     choiceLlView = null;
     clearTxtLlView.setOnClickListener(null);
     clearTxtLlView = null;
     sureTvView.setOnClickListener(null);
     sureTvView = null;
   }
}
