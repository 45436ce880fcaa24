package com.ralrerix.webapi;

/**
 * Implements IDSSXMLClusterAdmin; the code here calls none of its commands.
 */
class CDSSXMLClusterAdmin implements IDSSXMLClusterAdmin
{
}
