/*
 * Binds a list of User objects to card rows in a list view, so UserDao results can be shown on
 * screen. getView inflates a row only when no recycled view is given, caches its child views in a
 * UserViewHolder stored as the view tag, and fills them from the User at that position. An active
 * user gets a highlighted card colour. The modification date is shown as a time for today, a day
 * and month for this year, or a full date otherwise.
 */
package es.torsania.managerwechat.users;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.torsania.managerwechat.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserAdapter extends ArrayAdapter {
		   /**
		    * The same list object is handed to ArrayAdapter, and updateUsers changes its contents
		    * in place, so both views of the data stay in step.
		    */
		   public List users;
		   Context context;

		   public UserAdapter(Context context, int resourceId,
		      List users) {
		      super(context, resourceId, users);
		      this.users = users;
		      this.context = context;
		   }
		   
		   /**
		    * sameDay implies sameYear, so the second step only replaces the text when the year
		    * differs. A stamp from earlier today shows just the time; one from another day this
		    * year shows a numeric day and month; one from last year shows a numeric date with the
		    * year.
		    */
		   private String formatDate(long dateTaken) {
			    Calendar then = Calendar.getInstance();
			    Calendar now = Calendar.getInstance();
			    Date thenDate = new Date(dateTaken);
			    Date nowDate = new Date();
			    then.setTime(thenDate);
			    now.setTime(nowDate);
			    boolean sameDay = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
			                      && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
			    boolean sameYear = then.get(Calendar.YEAR) == now.get(Calendar.YEAR);
			    String result = sameDay ? DateUtils.formatDateTime(context, dateTaken, DateUtils.FORMAT_SHOW_TIME) :
			                    DateUtils.formatDateTime(context, dateTaken, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
			    result = sameYear ? result : 
			    	DateUtils.formatDateTime(context, dateTaken, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
			    return result;
			}
		   
		   /**
		    * Clears then copies, so the argument must be a different list from this.users, or the
		    * copy would add nothing.
		    */
		   public void updateUsers(List users) {
		      this.users.clear();
		      this.users.addAll(users);
		      this.notifyDataSetChanged();
		   }

		   /**
		    * A null list counts as zero rows instead of failing.
		    */
		   @Override
		   public int getCount() {
		      int size = 0;
		      try {
		         size = users.size();
		      } catch (NullPointerException npe) { }

		      return size;

		   }

		   @Override
		   public View getView(int position, View convertView, ViewGroup parent) {
		      UserViewHolder holder;

		      User user = (User)getItem(position);
		      LayoutInflater inflater = (LayoutInflater)context
		         .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		      // A null convertView means there is no recycled row to reuse, so a row is inflated
		      // and its child views are looked up once. Recycled rows get their holder back from
		      // the tag.
		      if (convertView == null) {
		         convertView = inflater.inflate(R.layout.list_numero, null);

		         holder = new UserViewHolder(this);
		         holder.nameText = (TextView)convertView.findViewById(R.id.text_num);
		         holder.idText = (TextView)convertView.findViewById(R.id.text_id);
		         holder.dateText = (TextView)convertView.findViewById(R.id.fecha);
		         holder.cardView = (CardView)convertView.findViewById(R.id.card_view);

		         convertView.setTag(holder);
		      } else {
		         holder = (UserViewHolder) convertView.getTag();
		      }

		      // Both branches set a colour because recycled views keep the previous row's colour.
		      if (user.isActive()) {
		    	  holder.cardView.setCardBackgroundColor(this.getContext().getResources().getColor(R.color.pressed));
		      } else {
		    	  holder.cardView.setCardBackgroundColor(this.getContext().getResources().getColor(R.color.material_grey_50));
		      }
		      
		      // The formatted date is put into the R.string.mofidi template through its format
		      // placeholder.
		      String date = String.format(context.getString(R.string.mofidi), formatDate(user.getDate()));
		      
		      holder.dateText.setText(date);
		      holder.nameText.setText(user.getName());
		      holder.idText.setText(Integer.toString(user.getUserId()));

		      return convertView;
		   }
		}
