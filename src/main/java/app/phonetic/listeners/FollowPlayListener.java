/*
 * Plays a follow row's audio, choosing a cached local file if there is a non-empty one and
 * otherwise a proxy URL.
 */
package app.phonetic.listeners;

import android.view.View;

import app.click.WordListAdapter;
import app.model.ConfigState;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;

import java.io.File;

public final class FollowPlayListener implements View.OnClickListener {

    public final WordListAdapter owner;
    public final ConfigState config;
    public final PhoneticViewHolder holder;

    public FollowPlayListener(WordListAdapter owner, ConfigState config, PhoneticViewHolder holder) {
        this.owner = owner;
        this.config = config;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // owner.source must be a PhoneticFollow; any other type throws ClassCastException.
        PhoneticFollow fragment = (PhoneticFollow) owner.source;
        ConfigState item = config;

        // 检查本地是否有缓存
        String filePath = MainApp.videoCacheDir + MainApp.adConfig.bookId + "_" + item.fileName;
        File file = new File(filePath);
        // A missing or empty file replaces filePath with the proxy URL, which adds fileName as a
        // further "&filename=" parameter.
        if (!file.exists() || file.length() <= 0) {
            // 本地缓存不存在，使用代理 URL
            filePath = MainApp.getProxy().getProxyUrl(item.url + "&filename=" + item.fileName);
        }

        // The row's sentenceIcon is passed along with the chosen source.
        PhoneticFollow.playAudio(fragment, filePath, holder.sentenceIcon);
    }

}
