package com.lanretia.ovulationpro;

import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * The calls the page makes as Android.name(...). Each hands on to the app's code.
 */
class LanretiaBridge
{
	final Lanretia lanretia;

	LanretiaBridge(Lanretia lanretia)
	{
		this.lanretia = lanretia;
	}

	/** item: id<>ticker<>repeat<>time<>title<>details, as AlarmScheduler reads it. */
	@JavascriptInterface
	public void scheduleReminder(String item)
	{
		AlarmScheduler.scheduleAlarm(item, lanretia);
	}

	@JavascriptInterface
	public void cancelReminder(String id)
	{
		AlarmScheduler.cancelAlarm(id, lanretia);
	}

	@JavascriptInterface
	public void initBilling(String key)
	{
		IapBilling.initBilling(lanretia, key, false);
	}

	/** id: 0 no ads, 1 pro. */
	@JavascriptInterface
	public void buy(String id)
	{
		IapBilling.launchPurchase(Integer.parseInt(id), null);
	}

	@JavascriptInterface
	public void shareApp(String message)
	{
		AppUtils.shareApp(lanretia, message);
	}

	@JavascriptInterface
	public void openVideo(String url)
	{
		AppUtils.openVideo(url, lanretia);
	}

	@JavascriptInterface
	public void openChild(String url, String title)
	{
		lanretia.runOnUiThread(() -> lanretia.openChild(url, title));
	}

	@JavascriptInterface
	public void openQuiz()
	{
		lanretia.openScreen(Quiz.class);
	}

	/** count: the number of blog posts; color: the titles' colour code. Opens on the newest. */
	@JavascriptInterface
	public void openBlog(String count, String color)
	{
		AppUtils.setColorCode(color);
		lanretia.openBlog(Integer.parseInt(count), color, Integer.parseInt(count) - 1);
	}

	@JavascriptInterface
	public void openFaq()
	{
		lanretia.openScreen(Faq.class);
	}

	/** code: "" the chat, "0" with its more menu, "1" its messages, "2" its online users. */
	@JavascriptInterface
	public void openChat(String code)
	{
		Intent intent = new Intent(lanretia, com.lanretia.ladychat.ChatActivity.class);
		intent.putExtra("morecode", code);
		lanretia.startActivity(intent);
	}

	/** The picked "number.fraction" comes back through Lanretia.onActivityResult to the page. */
	@JavascriptInterface
	public void openNumberPicker()
	{
		lanretia.startActivityForResult(new Intent(lanretia, CyranexNumberPicker.class), 1);
	}

	@JavascriptInterface
	public void openWheelPicker()
	{
		lanretia.startActivityForResult(new Intent(lanretia, CyranexPicker.class), 1);
	}

	@JavascriptInterface
	public void openCycles()
	{
		lanretia.openScreen(CyclesActivity.class);
	}
}
