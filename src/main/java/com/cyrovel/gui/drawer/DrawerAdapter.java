/*
 * Feeds a list of drawer entries to a list view, building each row from one layout and filling it
 * with the entry's icon, title and counter. The list is held untyped, and every read casts its
 * element to DrawerItem, so getItem, getDrawerItem and getView all hand back the objects the
 * caller passed in.
 */
package com.cyrovel.gui.drawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovel.R;
import com.cyrovel.gui.drawer.model.DrawerItem;

import java.util.List;

public class DrawerAdapter extends BaseAdapter {

  private final Activity activity;

  private final List items;

  public DrawerAdapter( Activity activity, List items ) {
  this.activity = activity;
  this.items = items;
}

  public DrawerItem getDrawerItem( int index ) {
    return (DrawerItem)items.get( index );
  }

  public int getCount() {
    return items.size();
  }

  public Object getItem( int position ) {
    return getDrawerItem( position );
  }

  /**
   * The position doubles as the row ID.
   */
  public long getItemId( int position ) {
    return position;
  }

  /**
   * A recycled convertView is filled in again; a new row is inflated only when none is given.
   */
  public View getView( int position, View convertView, ViewGroup parent ) {
    View view = convertView;
    if( view == null ) {
      LayoutInflater inflater = ( LayoutInflater )activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
      view = inflater.inflate( R.layout.drawer_list_item, null );
    }
    TextView titleView = ( TextView )view.findViewById( R.id.title);
    TextView counterView = ( TextView )view.findViewById( R.id.counter );
    DrawerItem item = ( DrawerItem )items.get( position );
    Integer iconResId = item.getIconResId();
    if( iconResId != null ) {
      ImageView iconView = ( ImageView )view.findViewById( R.id.icon );
      iconView.setImageResource( iconResId.intValue() );
    }
    titleView.setText( item.getTitleResId() );
    // A hidden counter uses GONE, so it takes no room in the row.
    if( item.isVisible() ) {
      counterView.setText( item.getCounter() );
      counterView.setVisibility( View.VISIBLE );
    } else {
      counterView.setVisibility( View.GONE );
    }
    return view;
  }
}
