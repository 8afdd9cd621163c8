/*
 * Handles the main screen's toolbar items, drawer items and scan-authorization results. Toolbar
 * items are matched by their title text. Drawer items are matched by resource id, and each one
 * closes the drawer and marks the item checked before navigating. A successful authorization code
 * is sent in an API request together with the fixed value 96, and any other result shows a toast.
 */
package app.main;

import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.renrovel.cztbkt.MainActivity;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

import com.google.android.material.navigation.NavigationView;
import elnorix.WxAuthCallback;

public final class MainMenuHandler implements WxAuthCallback, Toolbar.OnMenuItemClickListener, NavigationView.OnNavigationItemSelectedListener {

    public final MainActivity activity;

    public MainMenuHandler(MainActivity ma) {
        activity = ma;
    }

    @Override
    public void onAuthResult(OAuthErrCode code, String wxAuthCode) {
        if (code == OAuthErrCode.WechatAuth_Err_OK) {
            new ApiRequestTask(activity).findWxPay(String.valueOf(96), wxAuthCode);
        } else {
            Toast.makeText(activity, "未正常扫码授权。", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem itemM) {
        activity.playClickSound();
        // Titles are compared as plain strings. A title that matches none of the three cases only
        // plays the click sound.
        switch (itemM.getTitle().toString()) {
            case "购买":
                new BeforeMainDialog(activity).show();
                break;
            case "退出":
                activity.showExitConfirm();
                break;
            case "首页":
                activity.navController.navigate(R.id.id_home);
                break;
        }
        // Returning false reports the toolbar click as not consumed.
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem itemM) {
        MainActivity act = activity;
        act.playClickSound();
        act.drawerLayout.closeDrawers();
        act.navView.setCheckedItem(itemM);
        int id = itemM.getItemId();
        if (id == R.id.menu_sysinfo) {
            act.navController.navigate(R.id.id_sysInfo);
        } else if (id == R.id.menu_productinfo) {
            act.navController.navigate(R.id.id_productInfo);
        } else if (id == R.id.menu_selectbook) {
            // A userId of -1 blocks book selection, but by this point the drawer is already closed
            // and the item already checked.
            if (MainApp.adConfig.userId == -1) {
                return false;
            }
            act.navController.navigate(R.id.id_selectBook);
        } else if (id == R.id.menu_activateuse) {
            act.navController.navigate(R.id.id_goBuy);
        } else if (id == R.id.menu_market) {
            act.navController.navigate(R.id.id_AppMarket);
        } else if (id == R.id.menu_contactus) {
            act.navController.navigate(R.id.id_contactus);
        }
        // Returning false does not ask NavigationView to mark the item selected. The check mark
        // comes only from setCheckedItem above.
        return false;
    }
}
