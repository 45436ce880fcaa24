<%-- Style sheets every page links (paths relative to the style folder). --%>
<link rel="stylesheet" type="text/css" href="mstr/mstr.css"/>
