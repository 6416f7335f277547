/*
 * Shows the scan history as a paged list read from InformationStore. A course picker in the header
 * narrows the query, an edit mode reveals a delete control on each row, and a load-more footer
 * fetches further pages. onCreateView adds header and footer spacers, loads page 0 into infoList
 * and binds that list through HistoryAdapter. Later pages are appended to that same list object
 * and course changes clear and refill it, each followed by notifyDataSetChanged. queryPage fetches
 * rows and also toggles the list, footer and to_scan views, so rootView, listView and loadMoreView
 * must exist before its first call.
 */
package com.midenia.milktea_android;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.milktea_android.scan.InformationStore;
import com.midenia.milktea_android.scan.SourceNameResolver;
import com.midenia.milktea_android.model.Enums;
import com.midenia.milktea_android.model.Information;
import com.midenia.milktea_android.model.InformationCollection;
import com.midenia.common.ChoiceDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends ListFragment implements View.OnClickListener,CourseSelectListener {

	
	
	/**
	 * Whether rows show their delete control. Only setEditMode changes it, and it keeps the button
	 * label and every row's deleteVisibility in step with this flag.
	 */
	protected boolean editMode = false;
	protected View rootView = null;
	protected Button editButton = null;
	private View loadMoreView;
	private boolean loading = false;
	private CoursePicker coursePicker;
	private View listView = null;
	HistoryFragment self = this;
	
	/**
	 * Zero-based index of the last page loaded. loadMore asks for currentPage + 1, and queryPage
	 * moves it forward only when that page returned rows.
	 */
	private int currentPage = 0;
	/**
	 * Recomputed in queryPage from totalRecords after every non-empty fetch.
	 */
	private int pageCount = 0;
	private final int pageSize = 10;
	private int totalRecords = 0;
	/**
	 * Passed unchanged to getInformationPage; queryPage toggles the to_scan button only while it
	 * is empty.
	 */
	private String keyword = "";//当前的查询条件，用于判断是按照课程进行查询还是查询所有数据
	
	
	/**
	 * 添加头部的课程选择控件
	 */
	private void addHeader(LayoutInflater inflater) {
		ViewGroup headerLayout = (ViewGroup)rootView.findViewById(R.id.selectionBoard);
		
		// Inflated without a parent and attached to selectionBoard below.
		View headerControl = inflater.inflate(R.layout.common_header_control, null);
		TextView tv = (TextView)headerControl.findViewById(R.id.currentCourse);
		
		// resetHeader and setHeaderTitle look up views by id on rootView, so they must run after
		// the control is attached here.
		headerLayout.addView(headerControl);
		tv.setOnClickListener(this);
		this.resetHeader();
		this.setHeaderTitle("");
		
	}
	
	/**
	 * 删除按钮触发的事件，删除记录
	 */
	private void deleteItem(View v) {
		// Delete controls sit inside a row, so the method climbs to the row ancestor, which is the
		// view the ListView can map to a position.
		View listItem = findAncestorById(R.id.row, v);
		int headerCount = this.getListView().getHeaderViewsCount();
		if (listItem != null) {
			ListView lv = this.getListView();
			int position = lv.getPositionForView(listItem);
			// ListView positions include the top spacer header; with one header, list position 3
			// is infoList index 2.
			position -= headerCount;
			// A negative result means the click came from a header, which has no record.
			if (position >= 0) {
				Map<String, Object>  data = infoList.get(position);
				Object codeObj = data.get("infoCode");
				if (codeObj != null) {
					String id = codeObj.toString();
					
					//删除数据库中的记录
					InformationStore.getInstance(this.getActivity()).deleteInformation(id);
					
					//删除 Adapter 中对应的数据项，并刷新UI
					infoList.remove(position);
					// The adapter holds infoList itself, so removing from the list and notifying
					// is enough to drop the row.
					adapter.notifyDataSetChanged();
					lv.invalidate();
				} else {
					Toast toast = Toast.makeText(this.getActivity(), R.string.delete_item_get_item_id_error, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		}
	}
	
	/**
	 * 显示选择提示，并高亮头部控件
	 */
	private void showCourseSelection(View v) {
		
		this.showHint();
		
		// The tapped title's parent gets the highlight background and its indicate icon is hidden
		// while the hint is showing.
		View headerLayout = (View)v.getParent();
		headerLayout.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.event_list_item));
		headerLayout.findViewById(R.id.indicate).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 重置控制按钮，恢复原始状态
	 */
	private void resetHeader() {
		// Restores the plain header: no background and the indicate icon visible again.
		View headerLayout = rootView.findViewById(R.id.header);
		
		headerLayout.setBackgroundDrawable(null);
		headerLayout.findViewById(R.id.indicate).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 加载下一页数据
	 */
	private void loadMore(View v) {
		int nextPage = this.currentPage + 1;
		// queryPage advances currentPage and hides the footer once the last page is reached.
		List<Map<String, Object>> next = this.queryPage(nextPage);
		//退出编辑模式
		this.setEditMode(false);
		if (next != null && next.size() != 0) {
			this.infoList.addAll(next);
			this.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置控制按钮标题
	 */
	private void setHeaderTitle(String keyword) {
		TextView btn = (TextView)rootView.findViewById(R.id.currentCourse);
		// coursePicker turns the keyword into the text shown on the header button.
		String title = this.coursePicker.getCourseName(keyword);
		btn.setText(title);
	}
	
	/**
	 * 跳转到扫描界面
	 */
	private void goToHome(View v) {
		MainTabHost host = (MainTabHost)this.getActivity();
		host.showScanTab();
	}
	
	/**
	 * 查找指定 id 的祖先结点
	 * @param id
	 * @return null-未找到，否则为父结点
	 */
	protected View findAncestorById(int id, View v) {
		// Recursion starts at v's parent, so v itself is never matched; reaching the top with no
		// match returns null.
		View parent = (View)v.getParent();
		if (parent != null ) {
			if (parent.getId() == id) {
				return parent;
			} else  {
				return findAncestorById(id, parent);
			}
		}
		
		return null;
	}
	
	/**
	 * 查询一页数据
	 */
	public List<Map<String, Object>> queryPage(int page) {
		Map<String, Object>  data;
		
		// Each call asks the store for pageSize records of the zero-based page for the current
		// keyword.
		InformationCollection ic = InformationStore.getInstance(this.getActivity()).getInformationPage(this.keyword,page,this.pageSize);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		// A null or empty page hides both the list and the footer and returns an empty list, never
		// null.
		if (ic == null || ic.size() == 0) {
			loadMoreView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			
			if (this.keyword.equals("")  ) {
				rootView.findViewById(R.id.to_scan).setVisibility(View.VISIBLE);
			}
			
			return result;
		} 
		
		listView.setVisibility(View.VISIBLE);
		
		if (this.keyword.equals("") ) {
			rootView.findViewById(R.id.to_scan).setVisibility(View.GONE);
		}
		
		//数据库分页加载
		currentPage = page;
		totalRecords = ic.getTotalRecords();
		// Ceiling division: 25 records with pageSize 10 gives 2 + 1 = 3 pages, so the footer hides
		// once page index 2 is loaded.
		this.pageCount = (this.totalRecords / pageSize) + (this.totalRecords % pageSize > 0? 1 : 0);
		if (currentPage == this.pageCount -1) {
			loadMoreView.setVisibility(View.GONE);
		} else {
			loadMoreView.setVisibility(View.VISIBLE);
		}
		
		for(Information i : ic) {
		  	data = new HashMap<String, Object>();
		  	Date scanTime = i.getScanTime();
		  	StringBuilder sb = new StringBuilder();
		  	// Date.getMonth is zero-based, hence the + 1; a scan on 5 March becomes "3-5".
		  	sb.append(scanTime.getMonth() + 1).append('-').append(scanTime.getDate());
		  	data.put("day", sb.toString());
		  	sb = new StringBuilder();
		  	char[] days = new char[7];
		  	sb.append("").append(days[scanTime.getDay()]);
		  	data.put("", sb.toString());
		  	data.put("title", i.getTitle());
		  	// infoCode, type and content are read back by deleteItem and onListItemClick from
		  	// these map keys.
		  	data.put("infoCode", i.getCode());
		  	data.put("type", i.getType());
		  	data.put("content", i.getContent());
			// Rows start without a delete control; setEditMode flips this flag on every row.
			data.put("deleteVisibility", false);
			data.put("informationStatus", i.getStatus());
			result.add(data);
		}
		
		return result;
	}
	
	/**
	 * 隐藏选择提示并重置头部
	 */
	protected void hideHint() {
		rootView.findViewById(R.id.selectionHint).setVisibility(View.INVISIBLE);
		resetHeader();
	}
	
	/**
	 * 设置查询条件
	 */
	@Override
	public void onCourseSelected(String keyword) {
		// The keyword must be set before queryPage, which reads it for the new query.
		this.keyword = keyword;
		List<Map<String, Object>> result = this.queryPage(0);
		// The list is cleared and refilled rather than replaced, because the adapter keeps a
		// reference to this list object.
		this.infoList.clear();
		for (Map<String, Object> item : result) {
			this.infoList.add(item);
		}
		this.adapter.notifyDataSetChanged();
		this.getListView().invalidate();
		this.setHeaderTitle(keyword);
		// Closing the hint also resets the header highlight set by showCourseSelection.
		this.hideHint();
	}
	
	/**
	 * Returns early when already in the requested mode. Otherwise it flips the flag, relabels
	 * editButton and sets deleteVisibility on every row to match, then redraws.
	 */
	protected void setEditMode(boolean mode){
		if(mode){
			if(editMode){
				return;
			}else{
				editMode = true;
				editButton.setText(this.getResources().getString(R.string.edit_done));	
			}			
		}else{
			if(!editMode){
				return;
			}else{
				editMode = false;
				editButton.setText(this.getResources().getString(R.string.edit));
			}
		}	
		int len = infoList.size();
		for(int i = 0;i < len;i++){
			if(mode){
				infoList.get(i).put("deleteVisibility", true);
			}else{
				infoList.get(i).put("deleteVisibility", false);
			}	
		}
		adapter.notifyDataSetChanged();
		this.getListView().invalidate();
	}
	
	protected void showHint() {
		rootView.findViewById(R.id.selectionHint).setVisibility(View.VISIBLE);
		// Leaves edit mode so delete controls are hidden while the course selection hint is up.
		setEditMode(false);
	}
	
	String dialogMessage;
	public void showMessageDialog(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		// The text is stored on the fragment, and the copy listener receives the fragment rather
		// than the text.
		this.dialogMessage = msg;
		builder.setMessage(msg);
		builder.setTitle(R.string.information_detail_text);

		builder.setPositiveButton(R.string.confirm_copy, new HistoryCopyListener(this));
				
		builder.setNegativeButton(R.string.cancel,new HistoryCancelListener(this) );
		AlertDialog ad = builder.create();
		ad.show();
	}
	

	private SimpleAdapter adapter;
	
	/**
	 * 处理 UI 事件
	 */
	@Override
	public void onClick(View v) {
		
		
		
	    switch(v.getId()) {
        	//设置是否为编辑模式
	    	case R.id.EditButton:
	        	// The same button toggles between entering and leaving edit mode.
	        	setEditMode(!editMode);
	        	break;
        	case R.id.currentCourse:
        		this.showCourseSelection(v);
	    		break;
        	case R.id.load_more_btn:
        		loadMore(v);
            	break;
        	// Both ids lead to deleteItem, which finds the row by ancestry, so any view inside a
        	// row works.
        	case R.id.rl_information_delete:
        	case R.id.delete_btn:
        		deleteItem(v);
        		break;
        	case R.id.to_scan:
        		goToHome(v);
        		break;
        }
    }
	
	List<Map<String, Object>> infoList;
	
	
	 
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_history, container, false);
		ListView lv = (ListView)this.rootView.findViewById(android.R.id.list);
		
		// A 20-pixel spacer header; it is counted by getHeaderViewsCount, which is why row
		// positions are shifted elsewhere.
		FrameLayout topSpacer = new FrameLayout(this.getActivity());
		AbsListView.LayoutParams flp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 20);
		topSpacer.setLayoutParams(flp);
		lv.addHeaderView(topSpacer,null,true);
		
		// Must be set before queryPage(0) below, which changes its visibility.
		this.listView = lv; 
		
		//设置编辑按钮的事件
		this.editButton = (Button) this.rootView.findViewById(R.id.EditButton);
		this.editButton.setOnClickListener(this);
		this.editButton.setVisibility(View.VISIBLE);
		this.editButton.setText(this.getResources().getString(R.string.edit));
		((Button) this.rootView.findViewById(R.id.to_scan)).setOnClickListener(this);
		
		this.coursePicker = new CoursePicker();
		this.coursePicker.bindView(this.rootView);
		this.coursePicker.setListener(this);
	
		// The footer must exist before queryPage(0), which shows or hides it.
		loadMoreView = inflater.inflate(R.layout.load_more, lv,false);
		lv.addFooterView(loadMoreView);
		Button loadMore = (Button) loadMoreView.findViewById(R.id.load_more_btn);
		loadMore.setOnClickListener(this);
		// 添加一个空白的footer
		
		FrameLayout empty = new FrameLayout(this.getActivity());
		flp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,20);
		empty.setLayoutParams(flp);
		lv.addFooterView(empty,null,true);
		
		
		// The first page becomes the adapter's backing list; every later change edits this same
		// object.
		infoList = this.queryPage(0);
		String[] from = new String[]{"day","", "title"};
		int[] to = new int[]{R.id.es_day, R.id.es_month, R.id.es_title};
		
		HistoryAdapter historyAdapter = new HistoryAdapter(
				this,this.getActivity().getBaseContext(),infoList,
				R.layout.list_item,	from,to);
		adapter = historyAdapter;
		
		// Views with the statistic id are handed to the adapter for highlighting.
		historyAdapter.setHighlightIds(new int[]{R.id.statistic});
		this.setListAdapter(historyAdapter);
		
		//设置 Header 区域的值
		this.addHeader(inflater);	
		// The header control exists only after addHeader, so the title can be set only at this
		// point.
		this.setHeaderTitle(this.keyword);
		return rootView;
	}
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
		MainTabHost host = (MainTabHost)this.getActivity();
		int headerCount = this.getListView().getHeaderViewsCount();
		// Same header shift as in deleteItem.
		position -= headerCount;
		// Headers give negative positions and footers give positions past the end of infoList, so
		// both are ignored.
		if (position < 0 || position > infoList.size() - 1) {
			return;
		}
		
		// type is stored as an Object in the row map and parsed back through its string form.
		int type = Integer.valueOf(infoList.get(position).get("type").toString());
		if(type == Enums.InformationType.OurInformation.value()){
			String code = infoList.get(position).get("infoCode").toString();
			host.showInformation(code);
			
			// Opening an item of this type is also reported as an analytics event.
			MobclickAgent.onEvent(self.getActivity(), Enums.UMengEvent.Information.stringValue());
		}else if(type == Enums.InformationType.ThirdParty.value()){
			// For third-party items, content holds a URI; the chooser shows it with a source name
			// resolved from that URI.
			String uri = infoList.get(position).get("content").toString();
			SourceNameResolver sourceNameResolver = SourceNameResolver.getInstance(this.getActivity());
			ChoiceDialog cd = new ChoiceDialog(this.getActivity(),sourceNameResolver.resolveName(uri),uri,"","",uri);
			cd.show();
		}else{
			// Any other type shows its content as plain text in a dialog.
			String msg = infoList.get(position).get("content").toString();
			this.showMessageDialog(msg);
		}

    }
	
	@Override
	public void onStart() {
		super.onStart();
		EventLinearLayout container = (EventLinearLayout)this.rootView.findViewById(R.id.list_inner_container);
		// Touches inside the list container but outside selectionHint go to
		// HistoryViewClickListener; the link is set again on every start.
		container.setOutsideTouchListener(this.rootView.findViewById(R.id.selectionHint), new HistoryViewClickListener(this));
	}
}
