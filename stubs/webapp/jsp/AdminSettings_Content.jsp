<%-- AdminSettings_Content section of the sample web application. --%>
