<?xml version="1.0" encoding="UTF-8"?>
<!-- The web UI framework's JS library definitions (read at start by SCUIInitializerServlet):
     one <target name="..." file="..." allowDynamicLoad="true"> with its <include name="..."/>
     files per library. This web application holds no JS files, so it defines none. -->
<project name="UIFwk"/>
