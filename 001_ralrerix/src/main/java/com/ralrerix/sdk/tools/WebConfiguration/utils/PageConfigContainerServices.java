/*
 * Container services whose real-path lookup answers null for every path.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import com.ralrerix.web.app.platform.ServletContainerServices;

public class PageConfigContainerServices extends ServletContainerServices {

	@Override
	public String getRealPath(String relPath) {

		return null;
	}
}
