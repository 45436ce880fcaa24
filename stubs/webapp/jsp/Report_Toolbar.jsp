<%-- Report_Toolbar section of the sample web application. --%>
