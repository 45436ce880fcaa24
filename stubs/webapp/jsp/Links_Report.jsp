<%-- Style sheets of the report page. --%>
<link rel="stylesheet" type="text/css" href="../style/mstr/mstr.css"/>
<link rel="stylesheet" type="text/css" href="../style/reports/grid.css"/>
<link rel="stylesheet" type="text/css" href="../style/reports/graph.css"/>
