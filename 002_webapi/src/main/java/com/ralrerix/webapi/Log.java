package com.ralrerix.webapi;

import java.util.logging.Logger;

/**
 * The logger of the library; it takes the levels of com.ralrerix.utils.log.Level.
 */
class Log
{
	/**
	 * Every class of the library logs here.
	 */
	static final Logger logger = Logger.getLogger("com.ralrerix.webapi");

	private Log()
	{
	}
}
