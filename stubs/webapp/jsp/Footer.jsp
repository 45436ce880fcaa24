<%-- Footer section of the sample web application. --%>
