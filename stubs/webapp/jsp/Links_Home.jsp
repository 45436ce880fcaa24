<%-- Style sheets of the home and folder pages. --%>
<link rel="stylesheet" type="text/css" href="../style/mstr/mstr.css"/>
<link rel="stylesheet" type="text/css" href="../style/mstr/pageHome.css"/>
<link rel="stylesheet" type="text/css" href="../style/mstr/pageFolder.css"/>
