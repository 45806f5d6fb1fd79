package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.j_2;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import binding.ViewBinder;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SlideMenuNew_ViewBinding implements Unbinder {
    private SlideMenuNew target;

    public SlideMenuNew_ViewBinding(SlideMenuNew target, View view) {
        this.target = target;
        target.rlAll = ViewBinder.findRequiredViewAsType(view, R.id.view_sm_new_all, "field 'rlAll'", RelativeLayout.class);
        target.actionbarBlurView = ViewBinder.findRequiredViewAsType(view, R.id.view_sm_new_actionbar_blurView, "field 'actionbarBlurView'", BlurView.class);
        target.rlSearch = ViewBinder.findRequiredViewAsType(view, R.id.view_sm_actionbar_search, "field 'rlSearch'", RelativeLayout.class);
        target.rlTmp = ViewBinder.findRequiredViewAsType(view, R.id.view_sm_actionbar_tmp, "field 'rlTmp'", RelativeLayout.class);
        target.rlFAQ = ViewBinder.findRequiredViewAsType(view, R.id.view_smn_faq, "field 'rlFAQ'", RelativeLayout.class);
        target.FAQButton = ViewBinder.findRequiredViewAsType(view, R.id.view_smn_faq_bt, "field 'FAQButton'", TextViewExt.class);
        target.FAQClose = ViewBinder.findRequiredViewAsType(view, R.id.view_smn_faq_ivClose, "field 'FAQClose'", ImageView.class);
        target.rlActionbar = ViewBinder.findRequiredViewAsType(view, R.id.view_sm_new_actionbar, "field 'rlActionbar'", RelativeLayout.class);
        target.ivSearch = ViewBinder.findRequiredViewAsType(view, R.id.view_sm_new_actionbar_ivSearch, "field 'ivSearch'", ImageView.class);
        target.actionbarLLCenter = ViewBinder.findRequiredViewAsType(view, R.id.view_sm_new_actionbar_center, "field 'actionbarLLCenter'", LinearLayout.class);
        target.etSearch = ViewBinder.findRequiredViewAsType(view, R.id.view_sm_new_actionbar_center_etSearch, "field 'etSearch'", j_2.class);
        target.etSearchExt = ViewBinder.findRequiredViewAsType(view, R.id.view_sm_new_actionbar_center_etSearchExt, "field 'etSearchExt'", TextViewExt.class);
        target.ivGoogle = ViewBinder.findRequiredViewAsType(view, R.id.view_sm_new_actionbar_ivGoogle, "field 'ivGoogle'", ImageView.class);
        target.tmpView = ViewBinder.findRequiredView(view, R.id.view_sm_new_tmpView, "field 'tmpView'");
        target.smChild = ViewBinder.findRequiredViewAsType(view, R.id.view_sm_new_smChild, "field 'smChild'", SMChild.class);
        target.scrollView = ViewBinder.findRequiredViewAsType(view, R.id.activity_sm_new_scrollView, "field 'scrollView'", ScrollViewExt.class);
        target.svContent = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_svContent, "field 'svContent'", NestedScrollView.class);
        target.applicationsTitle = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_applications, "field 'applicationsTitle'", RelativeLayout.class);
        target.applicationsTvTitle = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_apps_title_tv, "field 'applicationsTvTitle'", TextViewExt.class);
        target.applicationsIvExt = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_apps_title_ivExt, "field 'applicationsIvExt'", ImageView.class);
        target.rvApplications = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_apps_rc, "field 'rvApplications'", RecyclerView.class);
        target.contactsPermissionLl = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_contacts_content_permission, "field 'contactsPermissionLl'", LinearLayout.class);
        target.contactsPermissionIvClose = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_contacts_content_ivClose, "field 'contactsPermissionIvClose'", ImageView.class);
        target.contactsTitle = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_contacts_content_search, "field 'contactsTitle'", RelativeLayout.class);
        target.contactsTvTitle = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_contacts_content_search_title_tv, "field 'contactsTvTitle'", TextViewExt.class);
        target.contactsIvExt = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_contacts_content_search_title_tvExt, "field 'contactsIvExt'", ImageView.class);
        target.rvContacts = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_contacts_content_search_rc, "field 'rvContacts'", RecyclerView.class);
        target.llExt = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext, "field 'llExt'", LinearLayout.class);
        target.rlWeb = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext_rlWeb, "field 'rlWeb'", RelativeLayout.class);
        target.ivWeb = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext_web_iv, "field 'ivWeb'", AppCompatImageView.class);
        target.rlStore = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext_rlStore, "field 'rlStore'", RelativeLayout.class);
        target.ivStore = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext_store_iv, "field 'ivStore'", AppCompatImageView.class);
        target.rlMap = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext_rlMap, "field 'rlMap'", RelativeLayout.class);
        target.ivMap = ViewBinder.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext_map_iv, "field 'ivMap'", AppCompatImageView.class);


        target.tvEdit = ViewBinder.findRequiredViewAsType(view, R.id.view_sm_new_tvEdit, "field 'tvEdit'", TextViewExt.class);
    }


}
