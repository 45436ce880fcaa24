<%-- Header section of the sample web application. --%>
