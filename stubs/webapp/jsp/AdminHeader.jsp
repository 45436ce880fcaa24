<%-- AdminHeader section of the sample web application. --%>
