<%-- New hold type wizard, first page: the hold type. --%>HoldType <input name="xml:/HoldType/@HoldType"/>
