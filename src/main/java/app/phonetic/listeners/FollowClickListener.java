/*
 * Plays a follow row's recordPath through PhoneticFollow.playAudio, passing that row's followIcon.
 */
package app.phonetic.listeners;

import android.view.View;

import app.click.WordListAdapter;
import app.model.ConfigState;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;

public final class FollowClickListener implements View.OnClickListener {

    public final WordListAdapter owner;
    public final ConfigState config;
    public final PhoneticViewHolder holder;

    public FollowClickListener(WordListAdapter owner, ConfigState config, PhoneticViewHolder holder) {
        this.owner = owner;
        this.config = config;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // owner.source must be a PhoneticFollow; any other type throws ClassCastException.
        PhoneticFollow fragment = (PhoneticFollow) owner.source;
        ConfigState item = config;
        PhoneticFollow.playAudio(fragment, item.recordPath, holder.followIcon);

    }

}
