/*
 * Shows one server list of themes or icons. Once the activity exists, it installs an adapter whose
 * rows add marks to each name, then asks ThemeUpdateHelper.requestList for the list of its "type"
 * argument, acting as both success and error listener. A string answer is parsed into items and
 * added to the adapter; a failure is only logged. A tap clears the item's new flag, redraws the
 * rows and opens the store page for the item's package through AppInitializer. AppInitializer is
 * initialised first so that it knows whether the store app exists.
 */
package app.theme.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.theme.R;

import common.AppInitializer;
import common.Logger;
import common.ThemeUpdateHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Tab 1 or 2: the online themes or icons that the server lists for the type argument. */
public class OnlineListFragment extends ListFragment
        implements Response.Listener<String>, Response.ErrorListener {
    private ArrayAdapter<ThemeObj.ThemeData> adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rows use the platform one-line layout, so super.getView returns a TextView whose text is
        // replaced here; the cast depends on that layout.
        adapter = new ArrayAdapter<ThemeObj.ThemeData>(getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                ThemeObj.ThemeData item = getItem(position);
                String text = item.n;
                // Example: an item named Fresh that is flagged new and not installed shows "Fresh
                // " plus new_mark; when both marks apply, the new mark comes first.
                if (item.getNewFlag() == 1) {
                    text += "  " + getString(R.string.new_mark);
                }
                if (item.installed) {
                    text += "  " + getString(R.string.installed);
                }
                view.setText(text);
                return view;
            }
        };
        setListAdapter(adapter);
        // getArguments must hold "type", which TabFragmentFactory sets. The request goes out only
        // after the adapter exists, so onResponse always has one to fill.
        ThemeUpdateHelper.requestList(getActivity(), getArguments().getInt("type"), this, this);
    }

    @Override
    public void onResponse(String response) {
        // The answer can arrive after the fragment has left its activity; parse needs a Context to
        // check installs, so the answer is dropped then.
        if (getActivity() != null) {
            // Items are appended to whatever rows are already there rather than replacing them.
            adapter.addAll(ThemeUpdateHelper.parse(getActivity(), response).data);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.d("OnlineListFragment", "list failed:" + error);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ThemeObj.ThemeData item = adapter.getItem(position);
        // cancelFlag stops getNewFlag from returning 1, so after notifyDataSetChanged the row
        // loses its new mark; the test expects plain "Fresh" afterwards.
        item.cancelFlag();
        adapter.notifyDataSetChanged();
        // init must run before openMarket, which reads the store-app flag that init sets.
        AppInitializer.init(getActivity());
        AppInitializer.openMarket(getActivity(), getString(R.string.app_name), item.k);
    }
}
