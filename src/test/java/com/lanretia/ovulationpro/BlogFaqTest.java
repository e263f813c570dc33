/*
 * Robolectric tests of the Blog pager, a shared blog link opening it, and the FAQ search, reusing
 * waitFor and text from QuizTest and the Lanretia helpers from LanretiaTest.
 */
package com.lanretia.ovulationpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BlogFaqTest {

	@Test
	public void blogShowsNewestPostAndCachesIt() throws Exception {
		AppServer server = AppServer.start();
		// COUNT 5 builds five pages; the page at index 4 must show the 'Moving more' post with its
		// title upper-cased in the passed colour, and cache the post under blog_en_4.
		Intent intent = new Intent().putExtra(Blog.COUNT, 5).putExtra(Blog.COLOR, "#AD1457");
		Blog blog = Robolectric.buildActivity(Blog.class, intent).setup().get();
		BlogPage page = (BlogPage) blog.adapter.pages.get(4);
		TextView title = page.findViewById(R.id.blogtitle);
		QuizTest.waitFor(() -> title.length() > 0);

		assertEquals("MOVING MORE", title.getText().toString());
		assertEquals(Color.parseColor("#AD1457"), title.getCurrentTextColor());
		assertEquals("Light exercise such as walking can ease cramps for some women.", QuizTest.text(page, "blogtext"));
		assertEquals(true, AppUtils.getPreference(blog, "blog_en_4").contains("Moving more"));
		// the post comes over https
		List<String> fetches = server.requests().stream().filter(r -> r.contains("/blog/blog.php")).collect(Collectors.toList());
		// The list must be non-empty so allMatch cannot pass with no fetches at all.
		assertTrue(!fetches.isEmpty() && fetches.stream().allMatch(r -> r.startsWith("https://")));
	}

	@Test
	public void sharedBlogLinkOpensThatPost() {
		Lanretia lanretia = LanretiaTest.start();
		LanretiaTest.bridge(lanretia).openBlog("5", "#AD1457");
		// The intent started by openBlog is discarded so the next one read is the link's; blog
		// en_3 must open page 3 with COUNT 4 and the colour given to openBlog.
		shadowOf(lanretia).getNextStartedActivity();
		HashMap<String, String> link = new HashMap<String, String>();
		link.put("blog", "en_3");
		lanretia.handleDeepLink(link);
		Intent opened = shadowOf(lanretia).getNextStartedActivity();
		assertEquals(Blog.class.getName(), opened.getComponent().getClassName());
		assertEquals(3, opened.getIntExtra(Blog.PAGE, -1));
		assertEquals(4, opened.getIntExtra(Blog.COUNT, -1));
		assertEquals("#AD1457", opened.getStringExtra(Blog.COLOR));
	}

	@Test
	public void faqSearchScrollsToTheMatchOnly() {
		Faq faq = Robolectric.buildActivity(Faq.class).setup().get();
		// A term with no match leaves the selection at 0, while 'stress' and 'waking' must select
		// items 4 and 5.
		faq.searchField.setText("zebra");
		faq.findViewById(R.id.faqbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, faq.listView.getSelectedItemPosition());

		faq.searchField.setText("stress");
		faq.findViewById(R.id.faqbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, faq.listView.getSelectedItemPosition());

		faq.searchField.setText("waking");
		faq.findViewById(R.id.faqbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, faq.listView.getSelectedItemPosition());
	}
}
