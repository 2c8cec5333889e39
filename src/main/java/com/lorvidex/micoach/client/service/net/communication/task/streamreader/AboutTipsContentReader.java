/*
 * Fills an AboutTipsContent from two consecutive string tokens, the language code and then the
 * content, and ignores historicalRead.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;

import java.io.IOException;

public class AboutTipsContentReader extends AbstractTokenStreamReader< AboutTipsContent > {

	@Override
	public AboutTipsContent read( StreamTabTokenizer streamTokenizer, AboutTipsContent target, boolean historicalRead )
		throws IOException {
		try {
			target.setLangCode( streamTokenizer.nextStringToken() );
			target.setContent( streamTokenizer.nextStringToken() );
		} catch ( IOException e ) {
			// A failure on either token is passed to CommunicationExceptionUtil with
			// READ_ABOUT_TIP_CONTENT_ERROR. If the second read fails, the language code is already
			// set on target.
			CommunicationExceptionUtil.throwServerCommunicationException( e, ServerCommunicationErrorCodes.READ_ABOUT_TIP_CONTENT_ERROR );
		}
		return target;
	}

}
