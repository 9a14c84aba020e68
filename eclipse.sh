#!/usr/bin/env bash
# Builds the plug-in, assembles Eclipse 3.3 with it under target/eclipse and runs it.
#   ./eclipse.sh start [WORKSPACE]   starts the Eclipse IDE on WORKSPACE (default target/workspace)
#   ./eclipse.sh test                runs the tests inside a running workbench, under Xvfb
set -euo pipefail
cd "$(dirname "$0")"
mode=${1:-start}
mvn -B -q package
E=$PWD/target/eclipse
rm -rf "$E" && mkdir -p "$E/plugins" "$E/configuration" target/bundle

# "<Bundle-SymbolicName>_<Bundle-Version>" of a jar, or nothing when it is no bundle
bundle_id() {
  unzip -p "$1" META-INF/MANIFEST.MF | tr -d '\r' | awk '/^ /{l=l substr($0,2);next}{if(l!="")print l;l=$0}END{print l}' |
    awk -F': ' '$1=="Bundle-SymbolicName"{split($2,a,";");n=a[1]}$1=="Bundle-Version"{v=$2}END{if(n!="")print n"_"v}'
}

# a plug-ins folder, each jar named after its bundle (Equinox finds bundles by that name)
for jar in $(tr ':' '\n' < target/classpath.txt); do
  case "$jar" in
    */junit-*|*/hamcrest-*) ;;
    */icu4j-*)  # a plain jar: wrapped in a bundle of its own
      rm -rf target/bundle/icu && mkdir -p target/bundle/icu && (cd target/bundle/icu && unzip -q "$jar")
      pkgs=$(cd target/bundle/icu && find com -name '*.class' -printf '%h\n' | sort -u | tr / . | paste -sd,)
      { printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: com.ibm.icu\nBundle-Version: 3.6.1\n'
        printf 'Export-Package: %s\n' "$pkgs" | fold -w 70 | sed '2,$s/^/ /'; } > target/bundle/icu.mf
      rm -f target/bundle/icu/META-INF/MANIFEST.MF
      jar cfm "$E/plugins/com.ibm.icu_3.6.1.jar" target/bundle/icu.mf -C target/bundle/icu . ;;
    *) id=$(bundle_id "$jar"); [ -n "$id" ] && cp "$jar" "$E/plugins/$id.jar" ;;
  esac
done
cp target/com.privavik.eclipse.wizards-1.0.0.jar "$E/plugins/com.privavik.eclipse.wizards_1.0.0.jar"
jar cfm "$E/plugins/org.eclipse.ui.ide.application_1.0.0.jar" stubs/ide-application/META-INF/MANIFEST.MF \
  -C stubs/ide-application plugin.xml -C target/classes org/eclipse/ui/internal/ide/application
jar cf "$E/launcher.jar" -C target/classes org/eclipse/equinox/launcher

# the Java 8 API from this JDK's ct.sym, as the JRE library of Java projects (see JreSetup)
python3 - "$(dirname "$(dirname "$(readlink -f "$(which javac)")")")/lib/ct.sym" "$E/jre8.jar" <<'PY'
import sys, zipfile
src, out = zipfile.ZipFile(sys.argv[1]), zipfile.ZipFile(sys.argv[2], 'w', zipfile.ZIP_DEFLATED)
seen = set()
for n in src.namelist():
    parts = n.split('/')
    if '8' in parts[0] and n.endswith('.sig'):
        name = '/'.join(parts[2:])[:-4] + '.class'
        if name not in seen:
            seen.add(name); out.writestr(name, src.read(n))
out.close()
PY

cat > "$E/configuration/config.ini" <<'INI'
osgi.bundles=org.eclipse.equinox.common@2:start,org.eclipse.update.configurator@3:start,org.eclipse.core.runtime@start
osgi.bundles.defaultStartLevel=4
osgi.java.profile=JavaSE-1.6.profile
osgi.parentClassloader=ext
osgi.ws=gtk
osgi.os=linux
osgi.arch=x86_64
INI

# GTK asks only its lpr print backend for printers (its CUPS and file backends never finish here)
echo 'gtk-print-backends = "lpr"' > "$E/gtkrc"
export GTK2_RC_FILES="$E/gtkrc"

run() { # application, workspace, more arguments
  local app=$1 ws=$2; shift 2
  local conf; conf=$(mktemp -d) && cp "$E/configuration/config.ini" "$conf/"
  # in the workspace folder, where the web.xml dialogs keep their settings file
  mkdir -p "$ws" && cd "$ws" && "${launch[@]}" java -Dosgi.install.area="$E" -Declipse33.jre="$E/jre8.jar" -cp "$(ls "$E"/plugins/org.eclipse.osgi_*.jar):$E/launcher.jar" \
    org.eclipse.equinox.launcher.Main -configuration "$conf" -data "$ws" -clean -consoleLog \
    -application "$app" "$@"
}

launch=()
case "$mode" in
  start)
    run org.eclipse.ui.ide.workbench "$(readlink -m "${2:-target/workspace}")" ;;
  test)
    # the tests: a fragment of the plug-in with JUnit on its class path
    rm -rf target/bundle/tests && mkdir -p target/bundle/tests
    for jar in $(tr ':' '\n' < target/classpath.txt | grep -E '/(junit|hamcrest-core)-'); do cp "$jar" target/bundle/tests/; done
    jar cfm "$E/plugins/com.privavik.eclipse.wizards.tests_1.0.0.jar" src/test/bundle/META-INF/MANIFEST.MF \
      -C src/test/bundle fragment.xml -C target/bundle/tests . -C target/test-classes .
    launch=(xvfb-run -a -s "-screen 0 1280x1024x24")
    run com.privavik.eclipse.wizards.testapp "$(mktemp -d)" ;;
esac
