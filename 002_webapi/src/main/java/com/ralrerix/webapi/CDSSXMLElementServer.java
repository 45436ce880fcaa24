package com.ralrerix.webapi;

/**
 * Implements IDSSXMLElementServer; the code here calls none of its commands.
 */
class CDSSXMLElementServer implements IDSSXMLElementServer
{
}
