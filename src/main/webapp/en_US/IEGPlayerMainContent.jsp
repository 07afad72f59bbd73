<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%@ taglib uri="/WEB-INF/ieg.tld" prefix="ieg"
%><jsp:useBean id="DISPLAY" scope="request"
    class="norvora.interfaces.IEGPageNavigatorPkg.IEGPageNavigator_display_TH"
/><jsp:setProperty name="DISPLAY" property="executionID" param="executionID"
/><ieg:field beanName="DISPLAY" domain="IEG_PLAYER"
    source="/data/si/DISPLAY/result$pageInformation"
    target="/data/si/ACTION/answers$currentPageAnswers"
    parameters="renderFullPage=false"/>
