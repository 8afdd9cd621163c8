/*
 * Navigates from the follow screen to the phonetic exercise destination when tapped.
 */
package app.phonetic.listeners;

import android.view.View;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;

public final class FollowExerciseListener implements View.OnClickListener {

    public final PhoneticFollow phoneticFollow;

    public FollowExerciseListener(PhoneticFollow phoneticFollow) {
        this.phoneticFollow = phoneticFollow;
    }

    @Override
    public void onClick(View view) {
        // Goes through the host activity's navController, so mainActivity must already be set.
        phoneticFollow.mainActivity.navController.navigate(R.id.id_phoneticexercise);
    }

}
