/*
 * Feeds an expandable navigation menu from two parallel arrays. parentData holds one label per
 * group and childData[i] holds the labels under group i, so childData needs a row for every group
 * index. Group and child ids are just their positions, and a view the list passes back is reused.
 * Group rows choose their icon by matching the label text, and expandable groups also get a plus
 * or minus indicator; child rows show only their text.
 */
package com.cydanix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mindmade.cydanix.R;

public class NavigationmenuExpendalbelListAdapter extends BaseExpandableListAdapter {

    Context context;
    LayoutInflater inflater;
    String[] parentData;
    String[][] childData;

    /**
     * The arrays are stored as given, not copied.
     */
    public NavigationmenuExpendalbelListAdapter(Context con, String[] parent, String[][] child) {
        context = con;
        parentData = parent;
        childData = child;

        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getGroupCount() {
        return parentData.length;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return childData[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Group i shows childData[i].length children, so an empty row gives a group that opens to
        // nothing.
        return childData[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return parentData[groupPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // A child's id is its index within its group, so the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Only a fresh row is inflated. A recycled row keeps the icon and text it last showed
        // until they are set again below.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.parent_list_item, null);
        }
        ImageView iconimg = (ImageView) convertView.findViewById(R.id.imageicon);
        ImageView indicatorimg = (ImageView) convertView.findViewById(R.id.imageicon1);

        TextView captiontext = (TextView) convertView.findViewById(R.id.textView1);

        captiontext.setText(parentData[groupPosition]);

        // Icons are chosen by exact, case-sensitive label match. A label not listed here keeps the
        // icon the recycled view last showed. The plus/minus indicator is cleared first, so Home,
        // Rate The App and Logout, which cannot expand, show none.
        indicatorimg.setImageDrawable(null);
        if (parentData[groupPosition].equals("Home")) {
            iconimg.setImageResource(R.drawable.ic_folder_special_black_24dp);

        }

              // Home is handled by the separate check above. This chain covers the other labels,
              // and at most one of its branches runs.
              if (parentData[groupPosition].equals("Detailing Service")) {
                  iconimg.setImageResource(R.drawable.ic_account_circle_black_24dp);

                // An expandable group shows a minus when open and a plus when closed; Accessories,
                // Below Services and Help Us follow the same rule.
                if (isExpanded) {
                    indicatorimg.setImageResource(R.drawable.ic_remove_black_24dp);
                }
                else {
                    indicatorimg.setImageResource(R.drawable.ic_add_black_24dp);

                }

            } else if (parentData[groupPosition].equals("Accessories")) {
                iconimg.setImageResource(R.drawable.ic_font_download_black_24dp);
                if (isExpanded) {
                    indicatorimg.setImageResource(R.drawable.ic_remove_black_24dp);
                }
                else {
                    indicatorimg.setImageResource(R.drawable.ic_add_black_24dp);

                }

            } else if (parentData[groupPosition].equals("Below Services")) {
                iconimg.setImageResource(R.drawable.ic_local_offer_black_24dp);
                if (isExpanded) {
                    indicatorimg.setImageResource(R.drawable.ic_remove_black_24dp);
                }
                else {
                    indicatorimg.setImageResource(R.drawable.ic_add_black_24dp);

                }

            }

        else if (parentData[groupPosition].equals("Rate The App")) {
            iconimg.setImageResource(R.drawable.ic_folder_special_black_24dp);

        } else if (parentData[groupPosition].equals("Help Us")) {
            iconimg.setImageResource(R.drawable.ic_person_add_black_24dp);
            if (isExpanded) {
                indicatorimg.setImageResource(R.drawable.ic_remove_black_24dp);

            }
            else {
                indicatorimg.setImageResource(R.drawable.ic_add_black_24dp);

            }
        } else if (parentData[groupPosition].equals("Logout")) {
            iconimg.setImageResource(R.drawable.logout);

        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The cast holds because childData holds only strings. A recycled child row only has its
        // text replaced.
        String child_text = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_list_item, null);
        }

        TextView childitem = (TextView) convertView.findViewById(R.id.textView1);
        childitem.setText(child_text);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

        super.onGroupCollapsed(groupPosition);
    }



    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }
}
