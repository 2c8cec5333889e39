package com.lorvidex.micoach.client.ui.Home;

import android.content.Context;
import android.os.AsyncTask;

import com.lorvidex.micoach.blogreader.service.FeedListPopulator;
import com.lorvidex.micoach.blogreader.util.UnreadItemCounterHelper;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEntry;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Counts in the background the blog entries published since the reader was last opened.
 */
public class UnreadItemRefresher
{
	/**
	 * Told the number of unread blog entries.
	 */
	public interface OnFeedItemCountReceivedListener
	{
		/**
		 * @param count the number of unread entries
		 */
		void onFeedItemCountReceived(int count);
	}

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Inject
	@Named("miCoachBlogUrl")
	private Provider<String> blogUrlProvider;

	/**
	 * Reads the feed and tells the listener the unread count on the main thread; nothing is told
	 * when the feed can not be read.
	 * 
	 * @param context any context of the app
	 * @param listener the listener
	 */
	public void startRefreshing(final Context context, final OnFeedItemCountReceivedListener listener)
	{
		final String url = blogUrlProvider.get();
		new AsyncTask<Void, Void, Integer>()
		{
			@Override
			protected Integer doInBackground(Void... params)
			{
				long opened = UnreadItemCounterHelper.getReaderOpenedTime(context);
				try
				{
					int count = 0;
					for (SyndEntry entry : FeedListPopulator.readFeed(url).getEntries())
					{
						if (entry.getPublishedDate() != null && entry.getPublishedDate().getTime() > opened)
						{
							count++;
						}
					}
					return count;
				}
				catch (Exception e)
				{
					logger.warn("Can not read the blog feed " + url, e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Integer count)
			{
				if (count != null)
				{
					listener.onFeedItemCountReceived(count);
				}
			}
		}.execute();
	}
}
