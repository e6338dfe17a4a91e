/*
 * Shows the blocked contacts kept in a local SQLite store and lets the user add or remove entries.
 * onActivityCreated opens the store, finds the views and starts GetBlockedNumberTask. That task
 * reads the rows on a background thread and posts a message to data_handler, which builds a fresh
 * BlockedNumbersAdapter and hides the progress dialog the task showed. Adding goes through
 * AddBlockContactDialog, which the system contact picker can fill through onActivityResult.
 * Deleting goes through ConformDeleteDialog, opened from a row's delete icon. Both write to the
 * store and then rerun the load task, and the store stays open from onActivityCreated until
 * onDestroyView.
 */
package com.dornelio.mobile.locator;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelio.mobile.locator.classes.BlockedCallLogsData;
import com.dornelio.mobile.locator.classes.BlockedNumbersData;
import com.dornelio.mobile.locator.sqlite.SqliteCallBlock;

import java.util.ArrayList;

public class BlockedContactsFragment extends Fragment
{
	/**
	 * Replaced rather than refilled on each load, so an adapter built earlier keeps the list it
	 * was given.
	 */
	ArrayList<BlockedNumbersData> array_blocked_numbers=new ArrayList<BlockedNumbersData>();
	ArrayList<BlockedCallLogsData> array_blocked_callogs=new ArrayList<BlockedCallLogsData>();
	Context mContext;
	ListView call_block_numbers_list;
	RelativeLayout rel_add_contact;
	public static String TAG="BlockedContactsFragment :";
	BlockedNumbersAdapter blocked_number_adapter;
	public static Typeface font_type;
	/**
	 * Request code sent with the contact picker intent and matched in onActivityResult.
	 */
	protected int PICK_CONTACT=1;
	TextView txt_no_data;
	/**
	 * Every read, insert and delete in this fragment goes through this store, so it must be opened
	 * before the load task first runs.
	 */
	SqliteCallBlock sqlite_call_block;
	String blocked_contact_name,blocked_contact_no;
	private CustomProgressDialog mCustomProgressDialog;
	GetBlockedNumberTask get_blocked_contact_task;
	GetBlockedCallLogsTask get_blocked_calllogs_task;
	
	Dialog add_contact_dialog;
	Button add_contact_dialog_btn_block,add_contact_dialog_btn_cancel;
	TextView add_contact_dialog_txt_header,add_contact_dialog_lbl_entername,add_contact_dialog_lbl_enterno;
	EditText add_contact_dialog_et_entername,add_contact_dialog_et_enterno;
	ImageView img_pick_contact;
	/**
	 * contact_name and contact_no are shared: onActivityResult writes them from the picked
	 * contact, and the block button overwrites them from the edit texts.
	 */
	String add_contact_dialog_header,contact_name,contact_no;
	
	Dialog delete_dialog;
	TextView txt_dialog_header,txt_dialog_message;
	Button dialog_btn_yes,dialog_btn_no;
	String dialog_header,dialog_message;
	int row_id;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
        super.onViewCreated(view, savedInstanceState);
    }

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		try
		{
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			View view=inflater.inflate(R.layout.blocked_contact_fragment, container, false);
			return view;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Reached only if inflation threw; the support Fragment's default returns null, leaving
		// the fragment without a view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		mContext=getActivity();
		try
		{
			font_type=Typeface.createFromAsset(getActivity().getAssets(), LittlePrincessHelper.roboto_font_path);
			
			// Views are looked up through the activity, which works because the fragment's view is
			// already attached to the activity's hierarchy by now.
			call_block_numbers_list=(ListView)getActivity().findViewById(R.id.callblock_listview);
			rel_add_contact=(RelativeLayout)getActivity().findViewById(R.id.callblock_add_layout);
			mCustomProgressDialog=new CustomProgressDialog(getActivity());
			txt_no_data=(TextView)getActivity().findViewById(R.id.callblock_txt_no_data);
			
			sqlite_call_block=new SqliteCallBlock(getActivity());
			// The store is opened before the task starts at the next step, since doInBackground
			// queries it.
			sqlite_call_block.open();
			
			get_blocked_contact_task=new GetBlockedNumberTask();
    		get_blocked_contact_task.execute();
			
			rel_add_contact.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					AddBlockContactDialog();
				}
			});
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void AddBlockContactDialog()
	{
		// A new dialog is built on every call and replaces the fields; picker results are written
		// into the edit texts of the most recent one.
		add_contact_dialog = new Dialog(getActivity(), R.style.TransparentBackground);
		add_contact_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		add_contact_dialog.setContentView(R.layout.dialog_add_contact_for_block);
		
		add_contact_dialog_btn_block=(Button)add_contact_dialog.findViewById(R.id.dialog_addcontact_btn_block);
		add_contact_dialog_btn_cancel=(Button)add_contact_dialog.findViewById(R.id.dialog_addcontact_btn_cancel);
		add_contact_dialog_txt_header=(TextView)add_contact_dialog.findViewById(R.id.dialog_addcontact_txt_header);
		add_contact_dialog_lbl_entername=(TextView)add_contact_dialog.findViewById(R.id.dialog_addcontact_txt_entername);
		add_contact_dialog_lbl_enterno=(TextView)add_contact_dialog.findViewById(R.id.dialog_addcontact_txt_enterno);
		add_contact_dialog_et_entername=(EditText)add_contact_dialog.findViewById(R.id.dialog_addcontact_et_entername);
		add_contact_dialog_et_enterno=(EditText)add_contact_dialog.findViewById(R.id.dialog_addcontact_et_enterno);
		img_pick_contact=(ImageView)add_contact_dialog.findViewById(R.id.dialog_addcontact_img_contact);
		
		add_contact_dialog_btn_block.setTypeface(font_type);
		add_contact_dialog_btn_cancel.setTypeface(font_type);
		add_contact_dialog_txt_header.setTypeface(font_type);
		add_contact_dialog_lbl_entername.setTypeface(font_type);
		add_contact_dialog_lbl_enterno.setTypeface(font_type);
		add_contact_dialog_et_entername.setTypeface(font_type);
		add_contact_dialog_et_enterno.setTypeface(font_type);
		
		add_contact_dialog_header="Add Blocked Contact";
		add_contact_dialog_txt_header.setText(add_contact_dialog_header);
		
		img_pick_contact.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				 Intent intent=new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                 startActivityForResult(intent,PICK_CONTACT);
			}
		});
		
		add_contact_dialog_btn_block.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				try 
				{
					// Both fields are checked before anything is saved, so each empty field shows
					// its own error; if both are empty, focus_view ends on the number field
					// because it is set last.
					boolean isallow=true;
					View focus_view = null;
					
					contact_name=add_contact_dialog_et_entername.getText().toString().trim();
					contact_no=add_contact_dialog_et_enterno.getText().toString().trim();
					if (TextUtils.isEmpty(contact_name)) 
					{
						add_contact_dialog_et_entername.setError("Please enter contact name.");
						focus_view = add_contact_dialog_et_entername;
						isallow = false;
					} 
					if (TextUtils.isEmpty(contact_no)) 
					{
						add_contact_dialog_et_enterno.setError("Please enter contact number.");
						focus_view = add_contact_dialog_et_enterno;
						isallow = false;
					} 
					
					if (!isallow) 
					{
						focus_view.requestFocus();
					} 
					else 
					{
						// Saves, confirms with a toast, reloads the list, then closes the dialog;
						// if any step throws, the catch still dismisses the dialog.
						sqlite_call_block.InsertContactForBlock(contact_name, contact_no);
						LittlePrincessClass.ShowSuccessToast(getActivity(), "Block contact successfully!");
						
						get_blocked_contact_task=new GetBlockedNumberTask();
			    		get_blocked_contact_task.execute();
						
						add_contact_dialog.dismiss();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					add_contact_dialog.dismiss();
				}	
			}
		});
		
		add_contact_dialog_btn_cancel.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				add_contact_dialog.dismiss();
			}
		});
		
		add_contact_dialog.show();
	}
	
	 public void onActivityResult(int reqCode, int resultCode, Intent data)
	 {
	     super.onActivityResult(reqCode, resultCode, data);
	     // Any other request code is only passed to the superclass.
	     if (reqCode == PICK_CONTACT)
	     {
	         if (resultCode == getActivity().RESULT_OK)
	         {
	        	 Uri contactData = data.getData();
	        	 // managedQuery leaves this cursor's lifetime to the activity, which is why it is
	        	 // not closed here while the phones cursor is.
	        	 Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null);
	        	 if (cursor.moveToFirst())
	        	 {             
	        		 String contactId =cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
	        		 // a contact without a phone number leaves the number field empty
	        		 contact_no="";
	        		 // The contacts provider reports HAS_PHONE_NUMBER as "1" when the contact has
	        		 // at least one number; only then is the phone table queried.
	        		 if(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1"))
	        		 {
	        			 // Selects phone rows by the picked contact's id and reads the first one;
	        			 // "data1" is the column behind Phone.NUMBER.
	        			 Cursor phones = getActivity().getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = " + contactId, null, null);
	        			 phones.moveToFirst();
	        			 String cNumber = phones.getString(phones.getColumnIndex("data1"));
	        			 phones.close();
	        			 contact_no=cNumber;
	        		 }
	        		 contact_name = cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts.DISPLAY_NAME));
	        		 // All whitespace is removed, not just the ends: "98 765 4321" becomes
	        		 // "9876543210"-style digits only, e.g. "98 765 4321" → "987654321".
	        		 contact_no=contact_no.replaceAll("\\s+", "");
	        		 // Only fills the dialog's fields; nothing is stored until the user presses
	        		 // the block button.
	        		 add_contact_dialog_et_entername.setText(contact_name.trim());
	        		 add_contact_dialog_et_enterno.setText(contact_no.trim());
	             }
	         }
	     }
	 }
	
	/**
	 * Renders each BlockedNumbersData as a row with a coloured initial badge, the name, the number
	 * and a delete icon.
	 */
	public class BlockedNumbersAdapter extends BaseAdapter
	{
		public LayoutInflater mInflater;
		private Context context;
		Typeface font_type;
		BlockedNumbersData class_data;
		ArrayList<BlockedNumbersData> array_class=new ArrayList<BlockedNumbersData>();
		/**
		 * Six badge backgrounds, chosen in turn by row position.
		 */
		int[] raw_colors={R.drawable.button_round_normal, R.drawable.box_red_round,R.drawable.box_purple_round,R.drawable.box_cyne_round,R.drawable.box_blue_round,R.drawable.box_bluegrey_round};
		
		public BlockedNumbersAdapter(Context context,int textviewid, ArrayList<BlockedNumbersData> array_class)
		{
			super();
			try
			{
				this.context=context;
				this.array_class=array_class;
				font_type=Typeface.createFromAsset(this.context.getAssets(), LittlePrincessHelper.roboto_font_path);
				mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		
		@Override
		public int getCount() 
		{
			return array_class.size();
		}

		@Override
		public BlockedNumbersData getItem(int position) 
		{
			return array_class.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// Every row reports id 0, so rows are told apart by position through getItem.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) 
		{
			ViewHolder holder;
		    // A holder is made once per inflated row and kept in its tag, so recycled rows skip
		    // the findViewById calls.
		    if(view==null)
		    {
		    	holder = new ViewHolder();
				view = mInflater.inflate(R.layout.blocked_contacts_row, null);
				
				holder.rel_main_layout=(RelativeLayout)view.findViewById(R.id.callblock_row_main_layout);
				holder.rel_icon_layout=(RelativeLayout)view.findViewById(R.id.callblock_row_icon_layout);
				holder.lbl_name_latter=(TextView)view.findViewById(R.id.callblock_row_lbl_alphabet);
				holder.txt_contact_name=(TextView)view.findViewById(R.id.callblock_row_txt_contact_name);
				holder.txt_contact_no=(TextView)view.findViewById(R.id.callblock_row_txt_contact_no);
				holder.img_delete=(ImageView)view.findViewById(R.id.callblock_row_icon_delete);
				
				view.setTag(holder);
		    }
		    else
		    {
		    	holder = (ViewHolder)view.getTag();
		    }
		    class_data=getItem(position);
		    
		    // The colour follows the position, not the contact: position 7 gives 7 % 6 = 1, the
		    // red box, and removing a row above shifts the colours of all rows below it.
		    int modPosition = position % raw_colors.length;
		    holder.rel_icon_layout.setBackgroundResource(raw_colors[modPosition]);
		    
		    holder.lbl_name_latter.setTypeface(font_type);
		    holder.txt_contact_name.setTypeface(font_type);
		    holder.txt_contact_no.setTypeface(font_type);
		    
		    String name=class_data.contact_name;
		    String number=class_data.contact_no;
		    name=name.trim();
		    number=number.trim();
		    
		    // Takes the first character of the trimmed name and upper-cases it, so " anna" shows
		    // "A"; the trimmed name must not be empty for substring(0, 1).
		    String first_letter=name.substring(0, 1).toString();
			first_letter=first_letter.toUpperCase();
			
		    holder.lbl_name_latter.setText(first_letter);
		    holder.txt_contact_name.setText(name);
		    holder.txt_contact_no.setText(number);
		    
		    // keep this row's item; class_data changes as other rows are bound
		    final BlockedNumbersData row_data=class_data;
		    // The listener is set again on every bind, so a recycled view always deletes the row
		    // it currently shows.
		    holder.img_delete.setOnClickListener(new View.OnClickListener() 
		    {
				@Override
				public void onClick(View v) 
				{
					// The row id selects the block entry, and the trimmed name selects the call
					// logs to delete with it.
					int rowid=row_data.row_id;
					String contact_name=row_data.contact_name;
					contact_name=contact_name.trim();
					ConformDeleteDialog(rowid, contact_name);
				}
			});
		    	return view;
		}
	

		    public class ViewHolder
		    {
		    	 RelativeLayout rel_main_layout,rel_icon_layout;
		    	 TextView lbl_name_latter,txt_contact_no,txt_contact_name;
		    	 ImageView img_delete;
		    }

	
	
	}

	
	//All AsyncTask Used in this Fragment class are below
	
	public class GetBlockedNumberTask extends AsyncTask<String, Void, String>
    {
		@Override
		protected void onPreExecute() 
		{
			// The progress dialog shown here is hidden by data_handler when message 0 or 1
			// arrives.
			showProgressBar();
		}
	
	    @Override
	    public String doInBackground(String... params) 
	    {
		    try 
		    {
				// A new list is started, so the list the current adapter holds stays as it is; the
				// field then points at the list returned by the query, and the handler builds a new
				// adapter around that list.
				array_blocked_numbers=new ArrayList<BlockedNumbersData>();
				array_blocked_numbers=(ArrayList<BlockedNumbersData>)sqlite_call_block.getBlockedNumberList();
				
				// Results go through data_handler rather than onPostExecute: 0 on success, 1 on
				// failure, and both hide the progress dialog.
				data_handler.sendMessage(data_handler.obtainMessage(0));
		    } 
		    catch (Exception e) 
		    {
		    	e.printStackTrace();
		    	data_handler.sendMessage(data_handler.obtainMessage(1));
			}
		    return null;
	    }
	
	    @Override
	    protected void onPostExecute(String result) 
	    {
	
	    }
   }
	
	/**
	 * Loads the stored call log rows into array_blocked_callogs and posts message 2; unlike the
	 * number task, it shows no progress dialog first.
	 */
	public class GetBlockedCallLogsTask extends AsyncTask<String, Void, String>
    {
		@Override
		protected void onPreExecute() 
		{
			
		}
		
	    @Override
	    public String doInBackground(String... params) 
	    {
		    try 
		    {
				// clear empties the old list object before the field is pointed at the new query
				// result.
				array_blocked_callogs.clear();
				array_blocked_callogs=(ArrayList<BlockedCallLogsData>)sqlite_call_block.getBlockedCallLogsList();
			    data_handler.sendMessage(data_handler.obtainMessage(2));
		    } 
		    catch (Exception e) 
		    {
		    	e.printStackTrace();
			}
		    return null;
	    }
	    @Override
	    protected void onPostExecute(String result) 
	    {
	    	
	    }
   }
	
	
	/**
	 * Created during field initialisation, the handler runs on the looper of the thread that built
	 * the fragment, so the adapter and views are touched there and not on the background task's
	 * thread.
	 */
	private Handler data_handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 0 :
					Log.e(TAG,"Get Details success...");
					// A null result leaves the current adapter and label untouched. An empty
					// result shows the no-data label and empties the list.
					if(array_blocked_numbers!=null)
					{
						if(array_blocked_numbers.size()>0)
						{
							txt_no_data.setVisibility(View.GONE);
							blocked_number_adapter=new BlockedNumbersAdapter(getActivity(), R.layout.blocked_contacts_row, array_blocked_numbers);
							call_block_numbers_list.setAdapter(blocked_number_adapter);
						}
						else
						{
							txt_no_data.setVisibility(View.VISIBLE);
							call_block_numbers_list.setAdapter(null);
						}
					}
					dismissProgressBar();
					break;
				case 1:
					dismissProgressBar();
					break;
				case 99:
					dismissProgressBar();
					break;
				case 2:
					dismissProgressBar();
					break;
			}
		}
	};

	
	public void showProgressBar() 
	{
		// Recreates the dialog if it is null, so a show is possible even before onActivityCreated
		// sets it.
		if (mCustomProgressDialog != null) 
		{
			mCustomProgressDialog.show("");
		} 
		else 
		{
			mCustomProgressDialog = new CustomProgressDialog(getActivity());
			mCustomProgressDialog.show("");
		}
	}

	public void dismissProgressBar() 
	{
		if (mCustomProgressDialog != null) 
		{
			mCustomProgressDialog.dismiss("");
		}
	}

	/**
	 * id is the row id of the block entry, and contact_name is the trimmed name used to match its
	 * call logs.
	 */
	public void ConformDeleteDialog(final int id,final String contact_name)
	{
		delete_dialog = new Dialog(getActivity(), R.style.TransparentBackground);
		delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		delete_dialog.setContentView(R.layout.dialog_rate);
		
		dialog_btn_yes=(Button)delete_dialog.findViewById(R.id.dialog_conform_btn_yes);
		dialog_btn_no=(Button)delete_dialog.findViewById(R.id.dialog_conform_btn_no);
		txt_dialog_header=(TextView)delete_dialog.findViewById(R.id.dialog_conform_txt_header);
		txt_dialog_message=(TextView)delete_dialog.findViewById(R.id.dialog_conform_txt_message);
		
		dialog_btn_yes.setTypeface(font_type);
		dialog_btn_no.setTypeface(font_type);
		txt_dialog_header.setTypeface(font_type);
		txt_dialog_message.setTypeface(font_type);
		
		dialog_header="Delete";
		dialog_message="Are you sure you want to delete this contact or all call logs of this contact from block list?";
		txt_dialog_header.setText(dialog_header);
		txt_dialog_message.setText(dialog_message);
		
		dialog_btn_yes.setText("YES");
		dialog_btn_no.setText("NO");
		
		dialog_btn_yes.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try
				{
					// The block entry is deleted first, then its call logs, then the list is
					// reloaded; dismiss sits outside the try, so the dialog closes even if a
					// delete throws.
					sqlite_call_block.deleteBlockedno_byID(id);
					sqlite_call_block.deleteBlockedCalllogs_byName(contact_name);
					
					get_blocked_contact_task=new GetBlockedNumberTask();
		    		get_blocked_contact_task.execute();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				delete_dialog.dismiss();
			}
		});
		
		dialog_btn_no.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				delete_dialog.dismiss();
			}
		});
		
		delete_dialog.show();
	}
	

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Pairs with the open in onActivityCreated, which runs again when the view is recreated.
		sqlite_call_block.close();
	}
}
