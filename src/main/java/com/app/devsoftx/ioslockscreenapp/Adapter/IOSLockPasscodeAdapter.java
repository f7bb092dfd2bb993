/*
 * Supplies the twelve cells of a phone-style keypad grid. Each getView call inflates a new cell,
 * sets a digit and its keypad letters, tags the cell with its position and attaches the one touch
 * listener given to the constructor. Positions 9 and 11 have no case, so they fall to default and
 * are hidden. getItem and getItemId return no data, so only getCount and getView shape the grid.
 */
package com.app.devsoftx.ioslockscreenapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.devsoftx.ioslockscreenapp.R;

public class IOSLockPasscodeAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private View.OnTouchListener touchListener;

  public IOSLockPasscodeAdapter(Context context, View.OnTouchListener listener)
  {
    // "layout_inflater" is the literal value of Context.LAYOUT_INFLATER_SERVICE.
    inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    touchListener = listener;
  }

  
  @Override
public View getView(int position,  View convertView,  ViewGroup parent)
  {
    // convertView is ignored, so every call inflates a fresh cell. With a null root, the layout
    // params on the item XML's root are not applied.
    View itemView = inflater.inflate(R.layout.pass_code_gridview_item, null);
    TextView numberView = (TextView)itemView.findViewById(R.id.pass_code_gridview_item_number);
    TextView characterView = (TextView)itemView.findViewById(R.id.pass_code_gridview_item_character);
    // Every cell shares one touch listener, so this Integer tag is what tells cells apart.
    itemView.setTag(Integer.valueOf(position));
    // getCount is 12, so every position the grid asks for passes this check and reaches the
    // switch.
    if ((position >= 0) && (position < 12))
    	switch (position)
      {
      // Reached only for 9 and 11. INVISIBLE hides the cell but keeps its grid slot, unlike GONE.
      default:
        itemView.setVisibility(View.INVISIBLE);
        numberView.setText("");
        characterView.setText("");
        break;
      case 0:
        numberView.setText("1");
        characterView.setText("");
        break;
      case 1:
        numberView.setText("2");
        characterView.setText("A B C");
        break;
      case 2:
        numberView.setText("3");
        characterView.setText("D E F");
        break;
      case 3:
        numberView.setText("4");
        characterView.setText("G H I");
        break;
      case 4:
        numberView.setText("5");
        characterView.setText("J K L");
        break;
      case 5:
        numberView.setText("6");
        characterView.setText("M N O");
        break;
      case 6:
        numberView.setText("7");
        characterView.setText("P Q R S");
        break;
      case 7:
        numberView.setText("8");
        characterView.setText("T U V");
        break;
      case 8:
        numberView.setText("9");
        characterView.setText("W X Y Z");
        break;
     
      case 10:
        numberView.setText("0");
        characterView.setText("");
        break;
      }
    
    itemView.setOnTouchListener(touchListener);
    return itemView;
  }
  @Override
public Object getItem(int position){
	return null;
	
}
  @Override
public long getItemId(int position){
	return 0;
	
}
  @Override
public int getCount(){
	// Fixed at 12 to match positions 0 to 11 handled in getView.
	return 12;
	
}
}
