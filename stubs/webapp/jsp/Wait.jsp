<%-- Wait section of the sample web application. --%>
