/*
 * Gathers the mode-switched behaviours of ActionDispatcher: an ordered string map that round-trips
 * through a JSON array of pairs, a drawer close check, window insets handling for three layout
 * types, dismissing a pay or auth loading state, and a bottom navigation menu callback. mode is
 * fixed in a constructor and decides both what target holds and which branch a callback takes, so
 * each callback needs a dispatcher whose target has the type its branch casts to. A mismatch fails
 * with ClassCastException at the cast.
 */
package app.dispatch;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.SplashActivity;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.alphabet.DelayedActionTimer;
import com.renrovel.cztbkt.columns.games.gameCross;
import com.renrovel.cztbkt.columns.games.gameLink;
import com.renrovel.cztbkt.columns.listening.listeningStart;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.cztbkt.columns.settings.sysInfo;
import com.renrovel.cztbkt.columns.translate.TranslateFragment;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.BitmapCallback;
import com.renrovel.speech.utilitis.ConstantsHolder;
import com.renrovel.speech.utilitis.DataCallback;
import com.renrovel.speech.utilitis.DrawerCallback;
import com.renrovel.speech.utilitis.InfoDialogListener;
import com.renrovel.speech.utilitis.PlayButtonListener;
import com.renrovel.speech.utilitis.ProgressListener;
import com.renrovel.speech.utilitis.TaskCallback;
import app.click.WordListAdapter;
import elnorix.LoginDialog;
import state.GameState;
import app.dorralin.ui.ImageRowHolder;
import app.model.ConfigState;
import app.model.QuestionRecord;
import II1LLIl.PayLogger;
import app.snackbar.MultiTaskHolder;
import settings.NickClearListener;
import app.settings.listeners.SettingsClickListener;
import app.settings.listeners.UnknownSourcesDialogListener;
import app.settings.listeners.UpdateDialogClickListener;
import app.main.BeforeMainDialog;
import app.main.DialogChoiceListener;
import app.main.SplashCallbackHandler;
import textutil.StringConcat;
import app.translate.speech.TranslateRecordHandler;
import ia28.u7703u5887_2;
import liu4e28Illu4e28.am0_2;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import org.json.JSONArray;

/**
 * Pieces of library internals (pay SDK, appcompat, RecyclerView, CardView) that the decompiled
 * ActionDispatcher carried and that no code of the app calls. Kept out of the build; the README names this file.
 */
final class ActionDispatcherSdkParts {

    /**
     * Mode 8 starts an empty insertion-ordered string map for toJson. Any other mode wraps this
     * dispatcher in an object chosen by SDK level: one kind from API 26 on, the other below it.
     */
    public ActionDispatcher(int mode){
        this.mode = mode;
        switch (mode){
            case 8:
                // Insertion order is what lets toJson write the pairs back in the order they were
                // read.
                this.target = new LinkedHashMap<String,String>();
                break;
            default:
                // The wrapper type depends on the device's API level at construction: 26 and up
                // gets lu4e28IiiIu4e281_2, older levels get vg1_2.
                if(Build.VERSION.SDK_INT >= 26){
                    this.target = new liu4e28Illu4e28.lu4e28IiiIu4e281_2(this);
                }else{
                    this.target = new liu4e28Illu4e28.vg1_2(this);
                }
        }
    }

    /**
     * `target` stays null here, so any callback that dereferences it fails with
     * NullPointerException.
     */
    public ActionDispatcher(int mode,boolean flag){
        this.mode = mode;
    }

    /**
     * Reads a JSON array of two-element arrays into the ordered map. For example,
     * [["a","1"],["b","2"]] becomes {a=1, b=2}. A repeated key takes the later value but keeps its
     * first position. Parsing stops at the first bad entry and keeps the pairs read so far. The
     * error is logged, not thrown.
     */
    public ActionDispatcher(String json){
        // Mode 8 is set before parsing, so even a failed parse leaves a dispatcher that toJson can
        // read.
        this.mode = 8;
        this.target = new LinkedHashMap<String,String>();
        try{
            // Text that is not a JSON array at all fails here and leaves the map empty.
            JSONArray pairs = new JSONArray(json);
            for (int i = 0; i < pairs.length(); i++) {
                // getJSONArray and getString throw on a missing or wrong-typed element, which is
                // what stops the loop; only the first two elements of a pair are read.
                JSONArray pair = pairs.getJSONArray(i);
                String key = pair.getString(0);
                String value = pair.getString(1);
                ((LinkedHashMap<String,String>)target).put(key, value);
            }
        }catch (Throwable t){
            PayLogger.log(t);
        }
    }

    /**
     * This reverses the String constructor, keeping map order. It needs a mode 8 target. On any
     * failure it logs and returns an empty array "[]".
     */
    public String toJson() {
        try {
            JSONArray pairs = new JSONArray();
            Set<Map.Entry<String, String>> entries = ((LinkedHashMap<String,String>)target).entrySet();
            for (Map.Entry<String, String> entry : entries) {
                JSONArray pair = new JSONArray();
                // Each entry becomes [key, value], the same pair shape the String constructor
                // reads.
                pair.put(entry.getKey()).put(entry.getValue());
                pairs.put(pair);
            }
            return pairs.toString();
        } catch (Throwable t) {
            PayLogger.log(t);
            // Both paths return JSON array text, so a caller can always parse the result.
            return new JSONArray().toString();
        }
    }

    @Override
    public boolean LLIl1丨丨1(View drawerView) {
        // Returns true only when a close was requested. A view the check rejects, or a drawer
        // whose lock mode is 2, is left as it is.
        final View drawer = drawerView;
        final DrawerLayout drawerLayout = (DrawerLayout) this.target;

        // 2: drawer is locked open and cannot be dismissed
        if (!DrawerLayout.z4sz5ovs7z1qoq5y(drawer) || drawerLayout.d5lnjkx(drawer) == 2) {
            return false;
        }
        drawerLayout.LLIL1l(drawer);
        return true;
    }

    /**
     * Ignores all three arguments and always reports false.
     */
    public boolean fbi7ifnho6343(int resultCode, int type, Bundle extras) {
        return false;
    }

    /**
     * Always null, whatever the index; the same holds for the method below.
     */
    public liu4e28Illu4e28.d5lnjkx_2 z4sz5ovs7z1qoq5y(int i){
        return null;
    }

    public liu4e28Illu4e28.d5lnjkx_2 粛瀊籄蒈(int i){
        return null;
    }

    @Override
    public void a() {
        // Mode 3 passes target as an AuthTask to AuthTask.a; every other mode treats target as a
        // PayTask and dismisses its loading.
        switch(this.mode){
            case 3:
                AuthTask.a(((AuthTask) this.target));
                break;
            default:
                ((PayTask)this.target).dismissLoading();
        }
    }

    /**
     * Mode 1 and mode 12 return the insets unchanged. The default mode returns a value derived
     * from them instead.
     */
    @Override
    public ia28.u6876u5d1fu5813u875du879eu8415u5364u89d5u5f20u88d4u9104u7fc2 q1zoq63u(View view,
            ia28.u6876u5d1fu5813u875du879eu8415u5364u89d5u5f20u88d4u9104u7fc2 insets) {
        ia28.u6876u5d1fu5813u875du879eu8415u5364u89d5u5f20u88d4u9104u7fc2 applied = null;
        switch (this.mode) {
            case 1: {
                CoordinatorLayout layout = (CoordinatorLayout) this.target;
                // Nothing changes while LLIl1丨丨1 returns true for the stored and new insets; the
                // insets are then returned without a new layout request.
                if (!app.cache.LLIL1l_2.LLIl1丨丨1(layout.fbi7ifnho6343_3, insets)) {
                    layout.fbi7ifnho6343_3 = insets;
                    boolean hasTopInset = insets.ll1i1() > 0;
                    layout.iI111I丨1 = hasTopInset;
                    // Drawing is skipped only when hasTopInset is false and there is no
                    // background.
                    layout.setWillNotDraw(!hasTopInset && layout.getBackground() == null);
                    ia28.gl6cj_2 impl = insets.LLIl1丨丨1;
                    if (!impl.OO0oo80o0()) {
                        int childCount = layout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = layout.getChildAt(i);
                            WeakHashMap map = u7703u5887_2.LLIl1丨丨1;
                            if (ia28.am0_2.LLIL1l(child)
                                    && ((iI111Iu4e281.iiiL_2) child.getLayoutParams()).LLIl1丨丨1 != null
                                    && impl.OO0oo80o0()) {
                                break;
                            }
                        }
                    }
                    // requestLayout comes after the stored insets and flags are updated, so the
                    // next layout pass reads the new values.
                    layout.requestLayout();
                }
                return insets;
            }
            case 12: {
                AppBarLayout layout = (AppBarLayout) this.target;
                WeakHashMap map = u7703u5887_2.LLIl1丨丨1;
                if (ia28.am0_2.LLIL1l(layout)) {
                    // `applied` stays null unless the check on the layout passes, so null can be
                    // stored as the layout's insets.
                    applied = insets;
                }
                // The comparison and the store both use applied, not insets, so a layout that
                // fails the check is compared and stored with null.
                if (!app.cache.LLIL1l_2.LLIl1丨丨1(layout.d5lnjkx, applied)) {
                    layout.d5lnjkx = applied;
                    // Drawing stays on only when 濄砥橣皜挧 is set and getTopInset() is above zero.
                    layout.setWillNotDraw(!(layout.濄砥橣皜挧 != null && layout.getTopInset() > 0));
                    layout.requestLayout();
                }
                return insets;
            }
            default: {
                // The default mode does not touch willNotDraw; it only stores applied and requests
                // a layout.
                CollapsingToolbarLayout layout = (CollapsingToolbarLayout) this.target;
                WeakHashMap map = u7703u5887_2.LLIl1丨丨1;
                if (ia28.am0_2.LLIL1l(layout)) {
                    applied = insets;
                }
                if (!app.cache.LLIL1l_2.LLIl1丨丨1(layout.〇OO〇800〇, applied)) {
                    layout.〇OO〇800〇 = applied;
                    layout.requestLayout();
                }
                // Unlike modes 1 and 12, the value returned comes from Ii丨11LL1() on the insets'
                // LLIl1丨丨1 field.
                return insets.LLIl1丨丨1.Ii丨11LL1();
            }
        }
    }

    /**
     * A menu mode change needs no action here.
     */
    @Override
    public void onMenuModeChange(MenuBuilder menu) {

    }

    /**
     * This returns true only when a listener exists and that listener rejects the item.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        int i = BottomNavigationView.d5lnjkx;
        // The listener is read from the view on each selection, so a listener set later takes
        // effect at once.
        u571au4fd7u5963u7183u889bu7386u5738u69e0u7884u76ebu7a91u8e61.u6462u54b4u4e60u8b92u8549u83b4_2 listener = ((BottomNavigationView) this.target).O8OooO0〇o;
        boolean b = listener != null && !listener.onNavigationItemSelected(item);
        return b;
    }
}
