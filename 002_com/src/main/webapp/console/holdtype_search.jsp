<%-- Search of hold types: the hold type to look for. --%><form method="post" action="holdtype.list">
Hold type <input name="xml:/HoldType/@HoldType"/> <input type="submit" value="Search"/></form>
