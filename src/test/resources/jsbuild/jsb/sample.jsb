<?xml version="1.0" encoding="UTF-8"?>
<project name="Sample" projectName="Sample UI" version="1.0"
         header="$projectName&#13;&#10;$version&#13;&#10;$fileName&#13;&#10;$author"
         copyright="Sample build of the JS tools">
  <target name="sample" file="/js/sample-all.js" author="builder">
    <include name="js/util.js"/>
    <include name="js/panel_bundle.js" localizable="true"/>
    <include name="js/panel.js"/>
  </target>
</project>
