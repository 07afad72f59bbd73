// Stand-in for the player's client scripts (not rebuilt): the player form posts to the URL held
// in its id, "ProcessScript.do?executionID=...", so that its buttons work; the notes button opens
// the notes panel and its close cell closes it.
document.addEventListener("DOMContentLoaded", function () {
  var forms = document.getElementsByTagName("form");
  for (var i = 0; i < forms.length; i++) {
    if (forms[i].id.indexOf("ProcessScript.do") === 0) {
      forms[i].action = forms[i].id;
    }
  }
  var notes = document.getElementById("notesDiv");
  document.addEventListener("click", function (event) {
    var link = notes && event.target.closest(".bhv-notes-open, .bhv-notes-close");
    if (link) {
      event.preventDefault();
      notes.style.display = link.classList.contains("bhv-notes-open") ? "block" : "none";
    }
  });
});
