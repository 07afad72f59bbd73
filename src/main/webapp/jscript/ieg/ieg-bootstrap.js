// Stand-in for the player's client scripts (not rebuilt): the player form posts to the URL held
// in its id, "ProcessScript.do?executionID=...", so that its buttons work.
document.addEventListener("DOMContentLoaded", function () {
  var forms = document.getElementsByTagName("form");
  for (var i = 0; i < forms.length; i++) {
    if (forms[i].id.indexOf("ProcessScript.do") === 0) {
      forms[i].action = forms[i].id;
    }
  }
});
