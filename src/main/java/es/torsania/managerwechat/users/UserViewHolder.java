/*
 * Caches one row's child views so that UserAdapter.getView can reuse them through the view tag.
 */
package es.torsania.managerwechat.users;

import android.support.v7.widget.CardView;
import android.widget.TextView;

class UserViewHolder {
	   final UserAdapter adapter;
	   TextView nameText;
	   TextView idText;
	   TextView dateText;
	   CardView cardView;

	   UserViewHolder(UserAdapter adapter) {
	      this.adapter = adapter;
	   }
	}
