#!/bin/bash
# Run by the build (generate-sources): unpacks each AAR that maven-dependency-plugin copied to
# target/aar and puts its classes on the class path (target/classes; the test-only ones in target/test-classes),
# then packages src/main/res, src/main/assets and every AAR's res/ with Debian's aapt into
# target/resources.ap_ and writes R.java for the app, for each library package with resources, and for
# com.welretix.codec.
set -euo pipefail
cd "$(dirname "$0")/../.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=(com.welretix.codec)
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  [ "$aar" -nt "$d/.done" ] && {
    rm -rf "$d"
    unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    out=$t/classes
    case "$d" in */monitor-*|*/espresso-*) out=$t/test-classes ;; esac  # Robolectric's
    [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }
    touch "$d/.done"
  }
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $t/generated-sources/r -F $t/resources.ap_
