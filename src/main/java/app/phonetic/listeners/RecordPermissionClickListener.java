/*
 * On click, asks the main activity for RECORD_AUDIO with request code 9. The activity is reached
 * by casting the adapter's source to PhoneticFollow, and it receives a MultiCallback built from
 * code 18 and this listener.
 */
package app.phonetic.listeners;

import android.view.View;

import app.click.WordListAdapter;
import com.renrovel.cztbkt.columns.phonetic.PhoneticFollow;
import app.dorralin.ui.MultiCallback;

public final class RecordPermissionClickListener implements View.OnClickListener {
   public final WordListAdapter adapter;
   public final PhoneticViewHolder $recordCell;
   /**
    * onClick reads neither this position nor the record cell; it only passes this listener to the
    * callback.
    */
   public final int $position;

   public RecordPermissionClickListener(WordListAdapter adapter, int position, PhoneticViewHolder recordCell) {
      this.adapter = adapter;
      this.$position = position;
      this.$recordCell = recordCell;
   }

   @Override
   public void onClick(View view) {
      ((PhoneticFollow)this.adapter.source).mainActivity.requestPermissionsWithRationale(9, new MultiCallback(18, this), "android.permission.RECORD_AUDIO");
   }
}
