/*
 * Lists customers so that one can be picked for a new delivery. Each resume or pull-to-refresh
 * reloads the full list from the server into customerList. Each keystroke in the search box
 * refilters that in-memory list through User.getFilteredCustomers and hands the result to the
 * adapter. Tapping a customer row opens AddDeliveryActivity with request code 1, and an OK result
 * from it closes this screen with OK as well. The scroll listener enables pull-to-refresh only
 * while the list sits at its very top.
 */
package com.renmefen.delivery.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renmefen.delivery.R;
import com.renmefen.delivery.adapter.CustomerListAdapter;
import com.renmefen.delivery.app.RootActivity;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.User;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_customer_list)
public class CustomerListActivity extends RootActivity{

    /**
     * Role id set on the request in getCustomerList before the full customer list is fetched.
     */
    public static final Integer CUSTOMER_ROLE_ID = 3;
    private CustomerListAdapter customerListAdapter;
    @ViewById
    ListView clientsAlphabetLV;
    @ViewById
    EditText customerET;
    @ViewById
    TextView noCustomerFoundTV;
    /**
     * The adapter is built on this list object, and reloads refill it in place with clear and
     * addAll, so the adapter keeps pointing at the current data.
     */
    List<User> customerList = new ArrayList<>();

    @AfterViews
    public void init() {

        TextView title = (TextView) customActionBar().findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.title_customers));

        // The list is replaced before the adapter is created, so the adapter and later reloads
        // share this new object.
        customerList = new ArrayList<>();
        customerListAdapter = new CustomerListAdapter(this, customerList);
        clientsAlphabetLV.setAdapter(customerListAdapter);

        if (customerET != null) {
            customerET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The text passed here is never null, so typing only filters in memory and
                    // never triggers a server reload.
                    getCustomerList(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        clientsAlphabetLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // prevent click handling on wrong views, e.g. alphabet header
                CustomerListAdapter.AlphabetRow currentRow = (CustomerListAdapter.AlphabetRow) parent.getItemAtPosition(position);
                if (currentRow instanceof CustomerListAdapter.AlphabetCustomer) {
                    User client = ((CustomerListAdapter.AlphabetCustomer) currentRow).getClient();
                    if (client != null) {
                        // Request code 1 matches the @OnActivityResult(1) handler at the end of
                        // the class.
                        startActivityForResult(AddDeliveryActivity_.intent(getContext()).user(client).get(), 1);
                    }
                }
            }
        });

        clientsAlphabetLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Gives 0 when the list has no children, otherwise the top of the first visible
                // row, which is negative while that row is partly scrolled off.
                int topRowVerticalPosition =
                        (listView == null || listView.getChildCount() == 0) ?
                                0 : listView.getChildAt(0).getTop();
                // Refresh is on only at the true top: with firstVisibleItem 0 and a top of -20 it
                // is disabled, and with a top of 0 it is enabled.
                mSwipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

    }

    public void getCustomerList(String filter) {
        User user = new User();
        // Null means a full reload from the server, shown through the typed filter; any other value
        // filters customerList in memory.
        if (filter == null) {
            user.setRoleId(CUSTOMER_ROLE_ID);
            user.getCustomerList(new ResponseCallback<List<User>>() {
                @Override
                public void onSuccess(List<User> customers) {
                    // The list is refilled in place rather than reassigned, so the adapter's
                    // reference stays valid.
                    customerList.clear();
                    customerList.addAll(customers);
                    if (!customerList.isEmpty()) {
                        noCustomerFoundTV.setVisibility(View.GONE);
                        clientsAlphabetLV.setVisibility(View.VISIBLE);
                        // The current search text is reapplied after a reload, so if "ra" is
                        // typed, a pull still shows only the rows that match "ra".
                        customerListAdapter.updateList(user.getFilteredCustomers(customerET.getText().toString(), customerList));
                    } else {
                        // On an empty answer the adapter is not updated, so the earlier rows
                        // remain inside the hidden list.
                        noCustomerFoundTV.setVisibility(View.VISIBLE);
                        clientsAlphabetLV.setVisibility(View.GONE);
                    }
                    mSwipeLayout.setRefreshing(false);
                }

                @Override
                public void onError(String error) {
                    mSwipeLayout.setRefreshing(false);
                    showMessage(error);
                }
            });
        } else {
            // Filters the last loaded list without any server call and without touching the
            // refresh spinner.
            List<User> userList = user.getFilteredCustomers(filter,customerList);
            customerListAdapter.updateList(userList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getCustomerList(null);
    }

    @Override
    public void handlePullToRefresh() {
        getCustomerList(null);
    }

    @OnActivityResult(1)
    public void onResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Passes the child's OK up to whoever opened this screen and closes it.
            setResult(RESULT_OK);
            finish();
        }
    }
}
