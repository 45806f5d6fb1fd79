/*
 * Binds a SlideMenuNew to its layout: the constructor finds thirty-five views by id and assigns
 * each one to a field of the menu, and unbind nulls all of them. The views are an action bar with
 * a search field and icons, a FAQ panel with a button and a close icon, scroll containers, an
 * applications list, a contacts list with a permission row, web, store and map rows, and an edit
 * label. Because the fields are assigned directly, SlideMenuNew cannot declare them private.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class SlideMenuNew_ViewBinding implements Unbinder {
    /**
     * Holds the menu from construction until unbind; once it is null, a repeated unbind is
     * detected.
     */
    private SlideMenuNew target;

    public SlideMenuNew_ViewBinding(SlideMenuNew target, View view) {
        this.target = target;
        target.rlAll = Utils.findRequiredViewAsType(view, R.id.view_sm_new_all, "field 'rlAll'", RelativeLayout.class);
        // BlurView, SMChild and ScrollViewExt are used without imports, so they belong to this
        // package; the typed lookup checks the found view is of that class.
        target.actionbarBlurView = Utils.findRequiredViewAsType(view, R.id.view_sm_new_actionbar_blurView, "field 'actionbarBlurView'", BlurView.class);
        target.rlSearch = Utils.findRequiredViewAsType(view, R.id.view_sm_actionbar_search, "field 'rlSearch'", RelativeLayout.class);
        target.rlTmp = Utils.findRequiredViewAsType(view, R.id.view_sm_actionbar_tmp, "field 'rlTmp'", RelativeLayout.class);
        target.rlFAQ = Utils.findRequiredViewAsType(view, R.id.view_smn_faq, "field 'rlFAQ'", RelativeLayout.class);
        target.FAQButton = Utils.findRequiredViewAsType(view, R.id.view_smn_faq_bt, "field 'FAQButton'", TextViewExt.class);
        target.FAQClose = Utils.findRequiredViewAsType(view, R.id.view_smn_faq_ivClose, "field 'FAQClose'", ImageView.class);
        target.rlActionbar = Utils.findRequiredViewAsType(view, R.id.view_sm_new_actionbar, "field 'rlActionbar'", RelativeLayout.class);
        target.ivSearch = Utils.findRequiredViewAsType(view, R.id.view_sm_new_actionbar_ivSearch, "field 'ivSearch'", ImageView.class);
        target.actionbarLLCenter = Utils.findRequiredViewAsType(view, R.id.view_sm_new_actionbar_center, "field 'actionbarLLCenter'", LinearLayout.class);
        // Bound as AppCompatEditText, so the lookup fails if the layout holds a plain,
        // non-editable TextView at this id.
        target.etSearch = Utils.findRequiredViewAsType(view, R.id.view_sm_new_actionbar_center_etSearch, "field 'etSearch'", AppCompatEditText.class);
        target.etSearchExt = Utils.findRequiredViewAsType(view, R.id.view_sm_new_actionbar_center_etSearchExt, "field 'etSearchExt'", TextViewExt.class);
        target.ivGoogle = Utils.findRequiredViewAsType(view, R.id.view_sm_new_actionbar_ivGoogle, "field 'ivGoogle'", ImageView.class);
        // tmpView is typed only as View, so any view class is accepted at this id.
        target.tmpView = Utils.findRequiredView(view, R.id.view_sm_new_tmpView, "field 'tmpView'");
        target.smChild = Utils.findRequiredViewAsType(view, R.id.view_sm_new_smChild, "field 'smChild'", SMChild.class);
        target.scrollView = Utils.findRequiredViewAsType(view, R.id.activity_sm_new_scrollView, "field 'scrollView'", ScrollViewExt.class);
        // Two scroll containers are bound, scrollView as ScrollViewExt and svContent as
        // NestedScrollView; both ids must exist in the same inflated tree.
        target.svContent = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_svContent, "field 'svContent'", NestedScrollView.class);
        target.applicationsTitle = Utils.findRequiredViewAsType(view, R.id.view_slide_applications, "field 'applicationsTitle'", RelativeLayout.class);
        target.applicationsTvTitle = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_apps_title_tv, "field 'applicationsTvTitle'", TextViewExt.class);
        target.applicationsIvExt = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_apps_title_ivExt, "field 'applicationsIvExt'", ImageView.class);
        // Only the RecyclerView is looked up here; its adapter and layout manager are not set by
        // this class.
        target.rvApplications = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_apps_rc, "field 'rvApplications'", RecyclerView.class);
        target.contactsPermissionLl = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_contacts_content_permission, "field 'contactsPermissionLl'", LinearLayout.class);
        target.contactsPermissionIvClose = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_contacts_content_ivClose, "field 'contactsPermissionIvClose'", ImageView.class);
        target.contactsTitle = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_contacts_content_search, "field 'contactsTitle'", RelativeLayout.class);
        target.contactsTvTitle = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_contacts_content_search_title_tv, "field 'contactsTvTitle'", TextViewExt.class);
        // Cast to ImageView even though the id ends in tvExt, so the layout must hold an image
        // view at this id.
        target.contactsIvExt = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_contacts_content_search_title_tvExt, "field 'contactsIvExt'", ImageView.class);
        target.rvContacts = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_contacts_content_search_rc, "field 'rvContacts'", RecyclerView.class);
        target.llExt = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext, "field 'llExt'", LinearLayout.class);
        target.rlWeb = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext_rlWeb, "field 'rlWeb'", RelativeLayout.class);
        // The web, store and map entries each pair a RelativeLayout row with an AppCompatImageView
        // icon; the icon fields must be typed AppCompatImageView or a supertype for these
        // assignments to compile.
        target.ivWeb = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext_web_iv, "field 'ivWeb'", AppCompatImageView.class);
        target.rlStore = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext_rlStore, "field 'rlStore'", RelativeLayout.class);
        target.ivStore = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext_store_iv, "field 'ivStore'", AppCompatImageView.class);
        target.rlMap = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext_rlMap, "field 'rlMap'", RelativeLayout.class);
        target.ivMap = Utils.findRequiredViewAsType(view, R.id.view_slide_menu_search_ext_map_iv, "field 'ivMap'", AppCompatImageView.class);


        // Lookup order matters only for which missing view is reported first.
        target.tvEdit = Utils.findRequiredViewAsType(view, R.id.view_sm_new_tvEdit, "field 'tvEdit'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        SlideMenuNew target = this.target;
        // Throws if unbind already ran, since target is cleared on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is nulled here, one for one, so a field added above
        // needs a matching line here.
        target.rlAll = null;
        target.actionbarBlurView = null;
        target.rlSearch = null;
        target.rlTmp = null;
        target.rlFAQ = null;
        target.FAQButton = null;
        target.FAQClose = null;
        target.rlActionbar = null;
        target.ivSearch = null;
        target.actionbarLLCenter = null;
        target.etSearch = null;
        target.etSearchExt = null;
        target.ivGoogle = null;
        target.tmpView = null;
        target.smChild = null;
        target.scrollView = null;
        target.svContent = null;
        target.applicationsTitle = null;
        target.applicationsTvTitle = null;
        target.applicationsIvExt = null;
        target.rvApplications = null;
        target.contactsPermissionLl = null;
        target.contactsPermissionIvClose = null;
        target.contactsTitle = null;
        target.contactsTvTitle = null;
        target.contactsIvExt = null;
        target.rvContacts = null;
        target.llExt = null;
        target.rlWeb = null;
        target.ivWeb = null;
        target.rlStore = null;
        target.ivStore = null;
        target.rlMap = null;
        target.ivMap = null;
        target.tvEdit = null;
    }
}
