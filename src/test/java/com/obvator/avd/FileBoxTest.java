/*
 * Drives the file-box screens against the stub server. A teacher account posts a mission with a
 * box to class 1001, and the box list screen is read row by row as the joined text of every
 * TextView, so checks match what a user reads. A student then submits a file through the API, and
 * the test clicks from the box into its detail, the received and unreceived tabs, and one member's
 * file list. A second test opens the detail as someone other than the creator and expects a
 * refusal toast.
 */
package com.obvator.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlelor.entity.FileBoxEntity;
import com.lanlelor.entity.FileboxListCallbackEntity;

import java.util.ArrayList;

import org.junit.Test;

public class FileBoxTest extends AppTest {

	/**
	 * Uses the list(View) overload from the base class, searching from the activity's decor view.
	 */
	private static ListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	/** The row as the user sees it (row 0 is the pull-down header). */
	private static String row(final ListView lv, int position) {
		// The wait makes sure the adapter already holds the wanted position. A fresh row view
		// (null convertView) is then built, so the text doesn't depend on what the list has laid
		// out. The trailing space added by texts is trimmed.
		waitFor(() -> lv.getCount() > position);
		return texts(lv.getAdapter().getView(position, null, lv)).trim();
	}

	private static String texts(View v) {
		// Depth-first. A TextView adds its text plus one space, then each child is appended in
		// order. A row with a name view and a count view therefore reads like "name 已收到0/…", which
		// is the prefix the first test checks.
		String s = v instanceof TextView ? ((TextView) v).getText() + " " : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** 王老师 posts to his class 三年级一班 with a file box; returns the box's name. */
	private static String postBox(String token) {
		// The newMobile suffix is appended so this run's box can be told apart from other boxes by
		// its row text.
		String name = "作文" + newMobile();
		// There is no open_time and mission_detail is empty, so the post carries only its text,
		// the box name and the class target.
		call(token, "{action:'createMission',content:'交作文',need_feedback:0,open_time:'',box_name:'" + name
				+ "',target_info:[{target_type:'class',target_id:1001}],mission_detail:[]}");
		return name;
	}

	@Test
	public void listMyBoxesOpenOneAndSeeAFile() {
		String student = loginAs("13800000003").getToken();
		String name = postBox(loginAs("13800000001").getToken());
		FileboxListActivity boxes = start(FileboxListActivity.class, null);
		ListView lv = list(boxes);
		// Row 0 is the header, so a count above 1 means at least one box has loaded. The newest
		// box is then taken to be the last row.
		waitFor(() -> lv.getCount() > 1);
		int pos = lv.getCount() - 1;
		assertTrue(row(lv, pos).startsWith(name + " 已收到0/"));
		// The box id comes from the entity behind the row. The submit happens before the detail
		// opens, so the received tab already holds one member with one file.
		long boxId = ((FileBoxEntity) lv.getItemAtPosition(pos)).getBox_id();
		call(student, "{action:'submitFile',box_id:" + boxId + ",file_path:'http://127.0.0.1:8765/files/zuowen.doc'}");

		// The click records a started intent. follow turns it into a running detail activity.
		lv.performItemClick(null, pos, 0);
		FileBoxDeatilActivity detail = follow(nextStarted(boxes));
		assertEquals(name, ((TextView) detail.findViewById(R.id.tvFileBoxCode)).getText().toString());
		ListView received = list(detail);
		assertTrue(row(received, 1).startsWith("李明 1个文件"));
		// Choosing the unreceived tab adds a second child to the fragment container. The test
		// waits for two children and reads the list inside the second one.
		detail.findViewById(R.id.rdUnreceived).performClick();
		ViewGroup tabs = (ViewGroup) detail.findViewById(R.id.frag_container);
		waitFor(() -> tabs.getChildCount() == 2);
		ListView unreceived = list(tabs.getChildAt(1));
		assertEquals("赵老师", row(unreceived, 1));

		received.performItemClick(null, 1, 0);
		Activity files = follow(nextStarted(detail));
		assertEquals("李明的文件", ((TextView) files.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("zuowen.doc", row(list(files), 1));
	}

	@Test
	public void onlyTheCreatorSeesWhoSubmitted() {
		String teacher = loginAs("13800000001").getToken();
		postBox(teacher);
		// The teacher's own fileboxList reply is parsed, and its last item is taken as the box
		// just posted. This gives real mid, box_id and box_name extras for the detail intent.
		ArrayList<FileBoxEntity> mine = new Gson().fromJson(call(teacher, "{action:'fileboxList'}"), FileboxListCallbackEntity.class).getItems();
		FileBoxEntity box = mine.get(mine.size() - 1);
		// Logging in as the student before starting the detail makes the viewer not the creator,
		// which must end in the refusal toast.
		loginAs("13800000003");
		Intent i = new Intent().putExtra("mid", box.getMid()).putExtra("box_id", box.getBox_id()).putExtra("box_name", box.getBox_name());
		start(FileBoxDeatilActivity.class, i);
		waitToast("只有创建者可以查看");
	}
}
