<%-- Style sheets of the pages that set no links section of their own. --%>
<link rel="stylesheet" type="text/css" href="../style/mstr/mstr.css"/>
