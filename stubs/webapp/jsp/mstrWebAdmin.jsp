<%-- Page template of the administrator pages: places the sections the page configuration names. --%>
<%@ taglib uri="/webUtilTL.tld" prefix="web" %>
<html>
<head>
<jsp:include page="Global_Links.jsp"/>
<web:displaySection name="links"/>
</head>
<body>
<web:displaySection name="header"/>
<web:displaySection name="toolbar"/>
<web:displaySection name="content"/>
<web:displaySection name="footer"/>
</body>
</html>
