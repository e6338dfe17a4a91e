/*
 * Shows the log of blocked calls as a list and lets the user clear it. onActivityCreated opens the
 * SqliteCallBlock database, binds the views and starts GetBlockedCallLogsTask. That task reads the
 * rows off the main thread and posts a result code to data_handler. On the main thread, the
 * handler either installs a new BlockedCallLogsAdapter or shows the no-data text, and it dismisses
 * the progress dialog that onPreExecute showed. The clear button opens a confirmation dialog whose
 * yes button deletes every row and reruns the task, and onDestroyView closes the database opened
 * in onActivityCreated.
 */
package com.dornelio.mobile.locator;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelio.mobile.locator.classes.BlockedCallLogsData;
import com.dornelio.mobile.locator.sqlite.SqliteCallBlock;

import java.util.ArrayList;

public class BlockedCallLogsFragment extends Fragment {

    /**
     * Static, so every instance shares these; both are replaced on each successful load.
     */
    public static ListView call_block_numbers_list;
    public static BlockedCallLogsAdapter blocked_calllogs_adapter;

    /**
     * Created in onActivityCreated and created again by showProgressBar if it is still null.
     */
    private CustomProgressDialog mCustomProgressDialog;
    public static Typeface font_type;

    /**
     * Holds the activity while the view exists and is cleared in onDestroyView.
     */
    public static Context mContext;

    Button btn_clear;
    TextView txt_no_data;

    SqliteCallBlock sqlite_call_block;


    GetBlockedCallLogsTask get_blocked_calllogs_task;

    //  Dialog Declaration
    Dialog delete_dialog;

    Button dialog_btn_yes, dialog_btn_no;
    String dialog_header, dialog_message;
    TextView txt_dialog_header, txt_dialog_message;


    /**
     * Replaced by the background task on each load, then read by the handler and by the clear
     * button's size check.
     */
    ArrayList<BlockedCallLogsData> array_blocked_callogs = new ArrayList<BlockedCallLogsData>();
    BlockedCallLogsData blocked_call_logs;


    public static String TAG = "BlockedCallLogsFragment :";

    public BlockedCallLogsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            return inflater.inflate(R.layout.blocked_calllogs_fragment, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Loaded once per view creation and reused by the confirmation dialog.
            font_type = Typeface.createFromAsset(getActivity().getAssets(), LittlePrincessHelper.roboto_font_path);
            mContext = getActivity();

            // These views are found through the activity rather than the fragment's own view.
            call_block_numbers_list = (ListView) getActivity().findViewById(R.id.calllog_listview);
            mCustomProgressDialog = new CustomProgressDialog(getActivity());

            txt_no_data = (TextView) getActivity().findViewById(R.id.calllog_txt_no_data);
            btn_clear = (Button) getActivity().findViewById(R.id.calllog_btn_clear);

            sqlite_call_block = new SqliteCallBlock(getActivity());
            // Opened once here and reused by every load and by the delete, until onDestroyView
            // closes it.
            sqlite_call_block.open();

            get_blocked_calllogs_task = new GetBlockedCallLogsTask();
            get_blocked_calllogs_task.execute();

            btn_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the result of the last completed load. Before any load finishes this
                    // is the initial empty list, so the toast shows.
                    if (array_blocked_callogs.size() > 0) {
                        ConformDeleteDialog();
                    } else {
                        LittlePrincessClass.ShowErrorToast(getActivity(), "Blocked call logs is Empty!");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog on every call from the dialog_rate layout, with its buttons and texts
     * relabelled for deleting all the call logs.
     */
    public void ConformDeleteDialog() {

        delete_dialog = new Dialog(getActivity(), R.style.TransparentBackground);

        delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        delete_dialog.setContentView(R.layout.dialog_rate);

        dialog_btn_yes = (Button) delete_dialog.findViewById(R.id.dialog_conform_btn_yes);
        dialog_btn_no = (Button) delete_dialog.findViewById(R.id.dialog_conform_btn_no);
        txt_dialog_header = (TextView) delete_dialog.findViewById(R.id.dialog_conform_txt_header);
        txt_dialog_message = (TextView) delete_dialog.findViewById(R.id.dialog_conform_txt_message);

        dialog_btn_yes.setTypeface(font_type);
        dialog_btn_no.setTypeface(font_type);
        txt_dialog_header.setTypeface(font_type);
        txt_dialog_message.setTypeface(font_type);

        dialog_header = "Delete";
        dialog_message = "Are you sure you want to delete all call logs?";


        txt_dialog_header.setText(dialog_header);
        txt_dialog_message.setText(dialog_message);
        dialog_btn_yes.setText("YES");
        dialog_btn_no.setText("NO");

        dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The delete runs on the main thread, and the reload then runs in the
                    // background.
                    sqlite_call_block.deleteAllBlockedCalllogs();
                    // An AsyncTask instance can execute only once, so each reload needs a new one.
                    get_blocked_calllogs_task = new GetBlockedCallLogsTask();
                    get_blocked_calllogs_task.execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed even when the delete or the reload throws.
                delete_dialog.dismiss();
            }
        });

        dialog_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete_dialog.dismiss();
            }
        });

        delete_dialog.show();
    }

    // Progress Dialog Method
    public void showProgressBar() {
        // Creates the progress dialog if it is missing, then shows it.
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.show("");
        } else {
            mCustomProgressDialog = new CustomProgressDialog(getActivity());
            mCustomProgressDialog.show("");
        }
    }

    public void dismissProgressBar() {
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.dismiss("");
        }
    }


    // Database Data get
    public class GetBlockedCallLogsTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the main thread before doInBackground, so the progress dialog is visible while
         * the query runs.
         */
        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {


            try {

                // A new list is started, so the list the current adapter holds stays as it is until
                // the handler replaces the adapter; the field then points at the returned list.
                array_blocked_callogs = new ArrayList<BlockedCallLogsData>();
                array_blocked_callogs = (ArrayList<BlockedCallLogsData>) sqlite_call_block.getBlockedCallLogsList();
                // The field is assigned before the message is sent, so the handler reads the new
                // list on the main thread, where views may be changed.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();
                // Code 1 only dismisses the progress dialog, so the list and the no-data text keep
                // their previous state.
                data_handler.sendMessage(data_handler.obtainMessage(1));
            }

            // The result is not used, and onPostExecute does nothing. All UI updates go through
            // data_handler.
            return null;
        }


        @Override
        protected void onPostExecute(String s) {


        }
    }

    /**
     * Created on the fragment's thread, so messages are handled on the main thread. Code 0 shows
     * the no-data text and empties the list for an empty result, or sets a new adapter for a
     * non-empty one. Every handled
     * code dismisses the progress dialog.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    Log.e(TAG, "Get Details success...");

                    // A null result skips both branches and leaves the current adapter in place,
                    // but the progress dialog is still dismissed.
                    if (array_blocked_callogs != null) {
                        if (array_blocked_callogs.size() > 0) {

                            txt_no_data.setVisibility(View.GONE);
                            // The adapter keeps this list reference, so a later reassignment of
                            // the field does not change the rows it shows.
                            blocked_calllogs_adapter = new BlockedCallLogsAdapter(getActivity(), R.layout.blocked_calllogs_row, array_blocked_callogs);
                            call_block_numbers_list.setAdapter(blocked_calllogs_adapter);

                        } else {

                            txt_no_data.setVisibility(View.VISIBLE);
                            // Removing the adapter clears any rows left from an earlier load.
                            call_block_numbers_list.setAdapter(null);
                        }
                    }

                    dismissProgressBar();
                }
                break;

                case 1: {
                    dismissProgressBar();
                }
                break;

                case 99: {
                    dismissProgressBar();
                }
            }
        }

    };

    // View Adapter
    public class BlockedCallLogsAdapter extends BaseAdapter {

        /**
         * Loaded from assets once per adapter and applied to every row.
         */
        Typeface font_type;
        private Context context;
        ArrayList<BlockedCallLogsData> array_class = new ArrayList<BlockedCallLogsData>();

        public LayoutInflater mInflater;
        BlockedCallLogsData class_data;

        //Color Array
        int[] raw_colors = {R.drawable.button_round_normal, R.drawable.box_red_round,
                R.drawable.box_purple_round, R.drawable.box_cyne_round, R.drawable.box_blue_round, R.drawable.box_bluegrey_round};


        /**
         * Stores the given list reference as its data. The font and the inflater come from the
         * passed context.
         */
        public BlockedCallLogsAdapter(Context context, int resource, ArrayList<BlockedCallLogsData> objects) {

            try {
                this.context = context;
                this.array_class = objects;
                font_type = Typeface.createFromAsset(context.getAssets(), LittlePrincessHelper.roboto_font_path);
                mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return array_class.size();
        }

        @Override
        public BlockedCallLogsData getItem(int position) {
            return array_class.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // A new row is inflated only when there is no recycled view. A recycled view brings
            // its ViewHolder as its tag, so the findViewById lookups are skipped.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.blocked_calllogs_row, null);
                holder.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.blockedcalllogs_row_main_layout);
                holder.rel_icon_layout = (RelativeLayout) convertView.findViewById(R.id.blockedcalllogs_row_icon_layout);
                holder.lbl_name_latter = (TextView) convertView.findViewById(R.id.blockedcalllogs_row_lbl_alphabet);
                holder.txt_contact_name = (TextView) convertView.findViewById(R.id.blockedcalllogs_row_txt_contact_name);
                holder.txt_contact_no = (TextView) convertView.findViewById(R.id.blockedcalllogs_row_txt_contact_no);
                holder.txt_time = (TextView) convertView.findViewById(R.id.blockedcalllogs_row_txt_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            class_data = getItem(position);


            // Cycles the icon background by position. For example, position 7 with six drawables
            // gives 7 % 6 = 1, which is box_red_round.
            int s = position % raw_colors.length;
            holder.rel_icon_layout.setBackgroundResource(raw_colors[s]);

            holder.lbl_name_latter.setTypeface(font_type);
            holder.txt_contact_name.setTypeface(font_type);
            holder.txt_contact_no.setTypeface(font_type);
            holder.txt_time.setTypeface(font_type);

            // Every field is trimmed, so the letter and the texts ignore surrounding spaces.
            String contact_name =class_data.contact_name.trim();
            String contact_no =class_data.contact_no.trim();
            String time =class_data.time.trim();

            // Unknown callers are stored with an empty name
            String capital_latter = contact_name.isEmpty() ? "" : contact_name.substring(0, 1).toString().toUpperCase();

            // For example, a contact named "office" shows "O", and an empty name shows no letter.
            holder.lbl_name_latter.setText(capital_latter);
            holder.txt_contact_name.setText(contact_name);
            holder.txt_contact_no.setText(contact_no);
            holder.txt_time.setText(time);

            return convertView;
        }


        /**
         * Caches one row's views so that recycled rows skip the lookups.
         */
        public class ViewHolder {
            RelativeLayout rel_main_layout, rel_icon_layout;
            TextView lbl_name_latter, txt_contact_name, txt_contact_no, txt_time;
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the open in onActivityCreated, which runs again when the view is recreated.
        sqlite_call_block.close();
        // Releases the static reference to the activity once the view is gone.
        mContext = null;
    }
}
