<%-- Style sheets of the administrator pages. --%>
<link rel="stylesheet" type="text/css" href="../style/mstr/mstr.css"/>
